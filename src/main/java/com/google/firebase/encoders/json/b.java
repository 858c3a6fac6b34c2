/*
 * Supplies one shared ValueEncoder that forwards a String and its ValueEncoderContext to
 * JsonDataEncoderBuilder.access$300.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

final class b implements ValueEncoder {
    private static final b a = new b();

    private b() {
    }

    public static ValueEncoder lambdaFactory$() {
        return a;
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object obj, Object context) throws IOException {
        // Both casts are unchecked, so a value that is not a String throws ClassCastException
        // before the builder method is reached.
        JsonDataEncoderBuilder.access$300((String) obj, (ValueEncoderContext) context);
    }
}
