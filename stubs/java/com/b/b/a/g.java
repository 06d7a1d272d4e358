// Stand-in for the push SDK's obfuscated struct base class com.b.b.a.g (not served): a packet
// body that writes its fields to an output stream f.
package com.b.b.a;

public abstract class g {

    public abstract void writeTo(f out);
}
