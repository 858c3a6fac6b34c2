/*
 * Captures the OS release, OS code name and rooted flag at construction and, when writeTo runs,
 * writes them as a session-OS record through SessionProtobufHelper.
 */
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.proto.CodedOutputStream;
import com.google.firebase.crashlytics.internal.proto.SessionProtobufHelper;

import java.io.IOException;

// Writes the session OS record.
final class y implements ap {
    final m d;
    final String a;
    final String b;
    final boolean c;

    y(m controller, String osRelease, String osCodeName, boolean rooted) {
        d = controller;
        a = osRelease;
        b = osCodeName;
        c = rooted;
    }

    @Override // com.google.firebase.crashlytics.internal.common.ap
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Every value passed here is final, so repeated calls write identical records.
        SessionProtobufHelper.writeSessionOS(codedOutputStream, a, b, c);
    }
}
