/*
 * Supplies one shared ValueEncoder that forwards a Boolean and its ValueEncoderContext to
 * JsonDataEncoderBuilder.access$100.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

final class c implements ValueEncoder {
    private static final c a = new c();

    private c() {
    }

    public static ValueEncoder lambdaFactory$() {
        return a;
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object obj, Object context) throws IOException {
        // Both casts are unchecked, so a value that is not a Boolean throws ClassCastException
        // before the builder method is reached.
        JsonDataEncoderBuilder.access$100((Boolean) obj, (ValueEncoderContext) context);
    }
}
