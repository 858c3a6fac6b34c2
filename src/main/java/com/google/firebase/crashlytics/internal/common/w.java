/*
 * Captures the session id, generator and start time in seconds at construction and, when writeTo
 * runs, writes them as a begin-session record through SessionProtobufHelper.
 */
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.proto.CodedOutputStream;
import com.google.firebase.crashlytics.internal.proto.SessionProtobufHelper;

import java.io.IOException;

// Writes the begin-session record.
final class w implements ap {
    final m d;
    final String a;
    final String b;
    final long c;

    w(m controller, String sessionId, String generator, long startedAtSeconds) {
        d = controller;
        a = sessionId;
        b = generator;
        c = startedAtSeconds;
    }

    @Override // com.google.firebase.crashlytics.internal.common.ap
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Every field is final, so repeated calls write the same record.
        SessionProtobufHelper.writeBeginSession(codedOutputStream, a, b, c);
    }
}
