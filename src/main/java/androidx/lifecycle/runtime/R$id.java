/*
 * Exposes a single integer resource identifier as a static constant.
 */
package androidx.lifecycle.runtime;

public final class R$id {
   public static final int a = 2131362711;
}
