/*
 * Protobuf lite message with two int fields, key size and version, numbered 2 and 3. One default
 * instance, created and registered in the static block, is the prototype for builders, parsing and
 * the dispatcher k. parseFrom delegates to GeneratedMessageLite.parseFrom with that default, and
 * setKeySize writes the field straight into a given instance.
 */
package protobuf.keyformat;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.RawMessageInfo;

import util.MethodKind;

public final class AesKeyFormat extends GeneratedMessageLite {
   private static final AesKeyFormat DEFAULT_INSTANCE;
   public static final int KEY_SIZE_FIELD_NUMBER = 2;
   private static volatile Parser PARSER;
   public static final int VERSION_FIELD_NUMBER = 3;
   private int keySize_;
   private int version_;

   static {
      AesKeyFormat defaultInstance = new AesKeyFormat();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(AesKeyFormat.class, defaultInstance);
   }

   public static AesKeyFormatBuilder newBuilder() {
      return (AesKeyFormatBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   /**
    * Malformed input surfaces as InvalidProtocolBufferException from the library call.
    */
   public static AesKeyFormat parseFrom(com.google.crypto.tink.shaded.protobuf.i_2 data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (AesKeyFormat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   /**
    * Stores any int as given, including zero or negative values.
    */
   public static void setKeySize(AesKeyFormat format, int keySize) {
      format.keySize_ = keySize;
   }

   @Override
   public final Object k(int method) {
      // The int is first mapped through MethodKind.kindOf; codes that map outside 0 to 6 throw
      // UnsupportedOperationException.
      switch (MethodKind.kindOf(method)) {
         case 0:
            return (byte)1;
         case 1:
            return null;
         case 2:
            // Field names are listed as keySize_ then version_, matching the field declarations
            // above.
            return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"keySize_", "version_"});
         case 3:
            return new AesKeyFormat();
         case 4:
            return new AesKeyFormatBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Lazily creates the shared parser with double-checked locking.
            Parser parser = PARSER;
            if (parser == null) {
               synchronized(AesKeyFormat.class) {
                  // PARSER is read again under the lock so that two threads that both saw null do
                  // not each create a parser. Because it is volatile, the stored parser is visible
                  // to later reads made outside the lock.
                  parser = PARSER;
                  if (parser == null) {
                     parser = new com.google.crypto.tink.shaded.protobuf.v_2();
                     PARSER = parser;
                  }
               }
            }

            return parser;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public final int getKeySize() {
      return this.keySize_;
   }
}
