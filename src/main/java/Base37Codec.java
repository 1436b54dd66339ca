public final class Base37Codec {

   public static final char[] alphabet = new char[]{'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
   public static final int bufferSize = 153;
   static Resampler pool;


   public static String decodeBase37Tagged(long encoded) {
      if(encoded > 0L && encoded < 6582952005840035281L) {
         if(0L == encoded % 37L) {
            return null;
         } else {
            int length = 0;

            for(long remaining = encoded; 0L != remaining; remaining /= 37L) {
               ++length;
            }

            StringBuilder builder = new StringBuilder(length);

            while(encoded != 0L) {
               long previous = encoded;
               encoded /= 37L;
               int ch = alphabet[(int)(previous - 37L * encoded)];
               if(ch == 95) {
                  // an underscore capitalises the character before it
                  ch = -1535722371;
                  int last = builder.length() - 1;
                  builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
               }

               builder.append((char)ch);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
         }
      } else {
         return null;
      }
   }

   public static String decodeBase37Spaced(long encoded) {
      if(encoded > 0L && encoded < 6582952005840035281L) {
         if(0L == encoded % 37L) {
            return null;
         } else {
            int length = 0;

            for(long remaining = encoded; 0L != remaining; remaining /= 37L) {
               ++length;
            }

            StringBuilder builder = new StringBuilder(length);

            while(encoded != 0L) {
               long previous = encoded;
               encoded /= 37L;
               char ch = alphabet[(int)(previous - 37L * encoded)];
               if(ch == 95) {
                  // an underscore becomes a non-breaking space and capitalises the character before it
                  ch = 160;
                  int last = builder.length() - 1;
                  builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
               }

               builder.append(ch);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
         }
      } else {
         return null;
      }
   }

   public static String decodeBase37Reversed(long encoded) {
      if(encoded > 0L && encoded < 6582952005840035281L) {
         if(0L == encoded % 37L) {
            return null;
         } else {
            int length = 0;

            for(long remaining = encoded; 0L != remaining; remaining /= 37L) {
               ++length;
            }

            StringBuilder builder = new StringBuilder(length);

            while(encoded != 0L) {
               long previous = encoded;
               encoded /= 37L;
               int ch = alphabet[(int)(previous - 37L * encoded)];
               if(ch == 95) {
                  ch = -1619254548;
                  int last = builder.length() - 1;
                  builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
               }

               builder.append((char)ch);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
         }
      } else {
         return null;
      }
   }

   public static String decodeBase37Plain(long encoded) {
      if(encoded > 0L && encoded < 6582952005840035281L) {
         if(0L == encoded % 37L) {
            return null;
         } else {
            int length = 0;

            for(long remaining = encoded; 0L != remaining; remaining /= 37L) {
               ++length;
            }

            StringBuilder builder = new StringBuilder(length);

            while(encoded != 0L) {
               long previous = encoded;
               encoded /= 37L;
               char ch = alphabet[(int)(previous - 37L * encoded)];
               if(ch == 95) {
                  ch = 160;
                  int last = builder.length() - 1;
                  builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
               }

               builder.append(ch);
            }

            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
         }
      } else {
         return null;
      }
   }

   Base37Codec() throws Throwable {
      throw new Error();
   }

   static final void queueComponentEvents(ObjectDefinition2[] components, int eventType, int ignored) {
      for(int index = 0; index < components.length; ++index) {
         ObjectDefinition2 component = components[index];
         if(component != null) {
            if(0 == component.formatVersion * -1878336627) {
               if(null != component.children) {
                  queueComponentEvents(component.children, eventType, -1443880838);
               }

               SecondaryColor node = (SecondaryColor)client.openInterfaces.getNode(component.definitionId * 1582464481);
               if(node != null) {
                  WidgetHelper.refreshComponent(node.pos * -1385416029, eventType, (byte)27);
               }
            }

            if(eventType == 0 && null != component.tileData) {
               MapArchive event = new MapArchive();
               event.target = component;
               event.slots = component.tileData;
               ObjectDefinition2.registerMap(event, 1969342050);
            }

            if(eventType == 1 && null != component.overlay) {
               if(component.seed * -1395083971 >= 0) {
                  // skip components that are no longer attached to their parent
                  ObjectDefinition2 parent = ConnectionHub.getWidget(component.definitionId * 1582464481, (byte)125);
                  if(parent == null || parent.children == null || component.seed * -1395083971 >= parent.children.length || parent.children[component.seed * -1395083971] != component) {
                     continue;
                  }
               }

               MapArchive event = new MapArchive();
               event.target = component;
               event.slots = component.overlay;
               ObjectDefinition2.registerMap(event, 1320614226);
            }
         }
      }

   }
}
