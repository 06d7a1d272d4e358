// Stand-in for Umeng social's SocializeEntity (not served): the shared item that a post reports.
package com.umeng.socialize.bean;

public class SocializeEntity {

    final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return descriptor;
    }
}
