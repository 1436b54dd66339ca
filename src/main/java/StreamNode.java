/**
 * A Node2 subclass holding integer fields and four object references. Each of its four reset
 * methods does the same thing: it nulls outputRef, bufferRef, frameRef and sourceRef and leaves
 * every integer field unchanged. resetStateAt ignores its index.
 */
public class StreamNode extends Node2 {
   int levelIndex;
   int pageIndex;
   DecodedAudio bufferRef;
   ByteBlock frameRef;
   int mode;
   AnimFrameSet outputRef;
   int index;
   int rowCount;
   int zoom;
   int flags;
   int endIndex;
   int height;
   int velocity;
   int xOffset;
   int quality;
   static final int CAPACITY_1MB = 1048576;
   int uses;
   int buttonState;
   int count;
   int timer;
   static final int CHANNEL_LIMIT = 105;
   int jitter;
   SampleVoice sourceRef;

   void clearState() {
      this.outputRef = null;
      this.bufferRef = null;
      this.frameRef = null;
      this.sourceRef = null;
   }

   StreamNode() {
   }

   void resetState() {
      this.outputRef = null;
      this.bufferRef = null;
      this.frameRef = null;
      this.sourceRef = null;
   }

   void resetStateAt(int i) {
      this.outputRef = null;
      this.bufferRef = null;
      this.frameRef = null;
      this.sourceRef = null;
   }

   void resetAll() {
      this.outputRef = null;
      this.bufferRef = null;
      this.frameRef = null;
      this.sourceRef = null;
   }
}
