/*
 * Captures the app id, version code, version name, install id and delivery mechanism at
 * construction and, when writeTo runs, writes them with one value taken from the controller as a
 * session-app record through SessionProtobufHelper.
 */
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.proto.CodedOutputStream;
import com.google.firebase.crashlytics.internal.proto.SessionProtobufHelper;

import java.io.IOException;

// Writes the session app record.
final class x implements ap {
    final m f;
    final String a;
    final String b;
    final String c;
    final String d;
    final int e;

    x(m controller, String appId, String versionCode, String versionName, String installId, int deliveryMechanism) {
        f = controller;
        a = appId;
        b = versionCode;
        c = versionName;
        d = installId;
        e = deliveryMechanism;
    }

    @Override // com.google.firebase.crashlytics.internal.common.ap
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // The last argument is read from the controller each time writeTo runs, not captured when
        // the object is built.
        SessionProtobufHelper.writeSessionApp(codedOutputStream, a, b, c, d, e, f.D);
    }
}
