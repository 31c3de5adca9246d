package app.calendar;

public abstract class ComposableCache {
   /**
    * Built once when the class loads and shared by every reader.
    */
   public static final b0.a_2 cachedContent = new b0.a_2(251373975, ScaffoldLambda.INSTANCE, false);
}
