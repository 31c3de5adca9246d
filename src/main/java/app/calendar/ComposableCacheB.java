package app.calendar;

public abstract class ComposableCacheB {
   /**
    * Built once when the class loads and shared by every reader.
    */
   public static final b0.a_2 cachedContent = new b0.a_2(-172767007, AnimatedTextContent.INSTANCE, false);
}
