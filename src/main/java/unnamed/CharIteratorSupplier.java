package unnamed;

@KotlinMetadata(
   kind = 3, 
   metadataVersion = {1, 1, 10}, 
   bytecodeVersion = {1, 0, 2}, 
   data1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002",
   data2 = {"<anonymous>", "Lkotlin/collections/CharIterator;", "invoke"}
)
final class CharIteratorSupplier extends Lambda implements Function0 {
   final CharSequence sequence;

   @NotNull
   private CharIterator createIterator() {
      return CharSequences.iterator(this.sequence);
   }

   @Override
   public final Object invoke() {
      return CharSequences.iterator(this.sequence);
   }

   CharIteratorSupplier(CharSequence sequence) {
      super(0);
      this.sequence = sequence;
   }
}
