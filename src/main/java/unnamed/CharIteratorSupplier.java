package unnamed;

import kotlin.Metadata;
import kotlin.collections.CharIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

@Metadata(
   k = 3, 
   mv = {1, 1, 10}, 
   bv = {1, 0, 2}, 
   d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002",
   d2 = {"<anonymous>", "Lkotlin/collections/CharIterator;", "invoke"}
)
final class CharIteratorSupplier extends Lambda implements Function0 {
   final CharSequence sequence;

   @NotNull
   private CharIterator createIterator() {
      return StringsKt.iterator(this.sequence);
   }

   @Override
   public final Object invoke() {
      return StringsKt.iterator(this.sequence);
   }

   CharIteratorSupplier(CharSequence sequence) {
      super(0);
      this.sequence = sequence;
   }
}
