/*
 * Holds the custom permission names declared for this package as string constants, grouped in a
 * nested permission class for lookup by name.
 */
package cn.obtarel.mobile.zht;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cn.obtarel.mobile.zht.permission.C2D_MESSAGE";
        public static final String MESSAGE = "cn.obtarel.mobile.zht.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "cn.obtarel.mobile.zht.permission.MIPUSH_RECEIVE";
        public static final String XGPUSH_RECEIVE = "cn.obtarel.mobile.zht.permission.XGPUSH_RECEIVE";
    }
}
