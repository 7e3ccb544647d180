// Stand-in for the Weex engine's DOM node of a component: its ref and the events the page listens to.
package com.taobao.weex.dom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WXDomObject {

    private final String mRef;
    private final List<String> mEvents;

    public WXDomObject(String ref, String... events) {
        mRef = ref;
        mEvents = new ArrayList<>(Arrays.asList(events));
    }

    public String getRef() {
        return mRef;
    }

    public List<String> getEvents() {
        return mEvents;
    }
}
