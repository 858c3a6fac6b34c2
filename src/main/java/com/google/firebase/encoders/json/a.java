/*
 * Supplies one shared ObjectEncoder that passes each object to JsonDataEncoderBuilder.access$200
 * and ignores the context.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;

final class a implements ObjectEncoder {
    private static final a a = new a();

    /**
     * The private constructor keeps the static instance the only one.
     */
    private a() {
    }

    public static ObjectEncoder lambdaFactory$() {
        return a;
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object obj, Object context) {
        JsonDataEncoderBuilder.access$200(obj);
    }
}
