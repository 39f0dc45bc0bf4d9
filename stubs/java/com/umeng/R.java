// Stand-in for the R class of Umeng's push library resources (com.umeng.R): the app lays views out
// against com.umeng.R.id.root, which an Android build merges into the app's own R.id.root.
package com.umeng;

public final class R {
    public static final class id {
        public static final int root = com.dranenia.R.id.root;
    }
}
