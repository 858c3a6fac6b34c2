/*
 * Encodes an object to a caller's Writer or to a returned String, using an f built from the
 * builder's settings.
 */
package com.google.firebase.encoders.json;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.DataEncoder;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

final class d implements DataEncoder {
    final JsonDataEncoderBuilder a;

    d(JsonDataEncoderBuilder builder) {
        a = builder;
    }

    @Override // com.google.firebase.encoders.DataEncoder
    public final String encode(@NonNull Object obj) {
        // The String form delegates to the Writer form and swallows an IOException, so it returns
        // whatever text was written before the failure.
        StringWriter stringWriter = new StringWriter();
        try {
            encode(obj, stringWriter);
        } catch (IOException ignored) {
        }
        return stringWriter.toString();
    }

    @Override // com.google.firebase.encoders.DataEncoder
    public final void encode(@NonNull Object obj, @NonNull Writer writer) throws IOException {
        // A new f is made on every call, so no writer state carries over from one encoding to the
        // next.
        f jsonValueWriter = new f(writer, a.b_2, a.c_2, a.d, a.e);
        jsonValueWriter.a(obj, false);
        jsonValueWriter.a();
    }
}
