// Stand-in for firebase-messaging's token store (package-private there); only its type is read here.
package com.google.firebase.messaging;

public final class a_2 {
}
