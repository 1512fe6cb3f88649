/*
 * Receives the timeout notice from the waiting-dialog show overloads that take a callback.
 */
package cn.meltazo.e5_gprs.util;

public interface E5GPRS_MeltazoDialogCallback {
     public void timeOut();//当时间超时时，将进行如下处理
}
