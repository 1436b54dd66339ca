/*
 * Circular doubly linked list of Node2 around a sentinel that links to itself when empty. append
 * and addLast both add at the tail after detaching the node from any list it is in. The four
 * first-node getters call findNext with null. The four iterator methods each return a
 * NodeRingIterator over this list.
 */
import java.util.Iterator;

public class NodeList implements Iterable {
   public Iterator tailIterator() {
      return new NodeRingIterator(this);
   }

   Node2 findNextNode(Node2 from) {
      Node2 candidate;
      if(null == from) {
         candidate = this.sentinel.next;
      } else {
         candidate = from;
      }

      if(candidate == this.sentinel) {
         return null;
      } else {
         return candidate;
      }
   }

   public void addLast(Node2 node) {
      if(null != node.prev) {
         node.unlink();
      }

      // sentinel.prev is the current tail, or the sentinel when the list is empty, so the new node
      // goes between it and the sentinel.
      node.prev = this.sentinel.prev;
      node.next = this.sentinel;
      node.prev.next = node;
      node.next.prev = node;
   }

   public Node2 firstNode() {
      return this.findNext((Node2)null);
   }

   public Node2 getFirst() {
      return this.findNext((Node2)null);
   }

   public Iterator headIterator() {
      return new NodeRingIterator(this);
   }

   public Iterator nodeIterator() {
      return new NodeRingIterator(this);
   }

   public Iterator iterator() {
      return new NodeRingIterator(this);
   }

   public NodeList() {
      this.sentinel.next = this.sentinel;
      this.sentinel.prev = this.sentinel;
   }

   public void append(Node2 node) {
      if(null != node.prev) {
         node.unlink();
      }

      node.prev = this.sentinel.prev;
      node.next = this.sentinel;
      node.prev.next = node;
      node.next.prev = node;
   }

   /**
    * With null this returns the head; a non-null node comes back unchanged unless it is the
    * sentinel, which maps to null, so an empty list and the end of the ring both give null.
    * findNextNode, peekNext and resolveNext behave the same.
    */
   Node2 findNext(Node2 from) {
      Node2 candidate;
      if(null == from) {
         candidate = this.sentinel.next;
      } else {
         candidate = from;
      }

      if(candidate == this.sentinel) {
         return null;
      } else {
         return candidate;
      }
   }

   Node2 peekNext(Node2 from) {
      Node2 candidate;
      if(null == from) {
         candidate = this.sentinel.next;
      } else {
         candidate = from;
      }

      if(candidate == this.sentinel) {
         return null;
      } else {
         return candidate;
      }
   }

   Node2 resolveNext(Node2 from) {
      Node2 candidate;
      if(null == from) {
         candidate = this.sentinel.next;
      } else {
         candidate = from;
      }

      if(candidate == this.sentinel) {
         return null;
      } else {
         return candidate;
      }
   }

   Node2 sentinel = new Node2();

   public Node2 peekFirst() {
      return this.findNext((Node2)null);
   }

   public Node2 headNode() {
      return this.findNext((Node2)null);
   }
}
