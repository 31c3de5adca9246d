package app.calendar;

public final class ClickActionRunnable implements c4.a_2 {
   public final c4.a_2 $onClick;
   public final T.W_2 $showPreview;
   public final int classId;

   public ClickActionRunnable(c4.a_2 onClick, T.W_2 showPreview, int i) {
      this.classId = i;
      this.$onClick = onClick;
      this.$showPreview = showPreview;
   }

   @Override
   public final Object a() {
      switch (this.classId) {
         case 0:
            // onClick runs only while the flag is true. A null value would throw on unboxing.
            if ((Boolean) $showPreview.getValue()) {
               $onClick.a();
            }
            return N3.k_2.a;
         case 1:
            // The flag is set before onClick runs, so onClick already sees TRUE.
            $showPreview.setValue(Boolean.TRUE);
            $onClick.a();
            return N3.k_2.a;
         default: {
            // The holder may be empty. A present job gets a(null) before onClick runs.
            m4.d0_2 job = (m4.d0_2) $showPreview.getValue();
            if (job != null) {
               job.a(null);
            }
            $onClick.a();
            return N3.k_2.a;
         }
      }
   }
}
