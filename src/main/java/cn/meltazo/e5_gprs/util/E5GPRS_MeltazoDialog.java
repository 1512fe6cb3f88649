/*
 * Shows blocking prompt dialogs and one shared waiting dialog with a timeout, building them on
 * E5GPRS_CG.context except where a context is passed in. Each prompt is an AlertDialog with an
 * info icon and an OK button, and most of them ignore outside taps and swallow every key.
 * showUploading keeps one static dialog, timer task and optional Activity. A show call replaces
 * any earlier ones and sets E5GPRS_Net.boolAcceptData to false. close() or the end of the timer
 * sets it back to true, and if the timer ends first a timeout prompt appears.
 */
package cn.meltazo.e5_gprs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.meltazo.e5_gprs.R;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;

/**
 * 等待弹出对话方
 */
public class E5GPRS_MeltazoDialog {
    /**
     * Each prompt call that uses it replaces it, so it only holds the most recent builder.
     */
    private static AlertDialog.Builder builder;
    public static String TAG="MeltazoDialog-->";

    /**
     * 弹出错误对话框(点击对话框，所有操作无效)
     */
    public static void showMessageDialog(String A) {
        // Goes to the (int, String) showDialog overload, whose prompt ignores outside taps and
        // keys, so only OK closes it.
        E5GPRS_MeltazoDialog.showDialog(E5GPRS_CG.context, R.string.tishi, A);

    }
    /**
     * 弹出错误对话框，点击对话框后，直接finish()
     */
    public static void showMessageDialog1(String A) {
        // OK finishes showUploading.act, so a show overload taking an Activity must have stored a
        // non-null one before the user presses it. Keys are swallowed, so OK is the only way out.
        builder = new AlertDialog.Builder(E5GPRS_CG.context);
        builder.setTitle(R.string.tishi)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(A)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showUploading.act.finish();

                    }
                })
                .setCancelable(false)//点击对话框以外的地方，所有操作无效
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return true;//KEYCODE_BACK:屏蔽返回键
                    }
                })

                .show();
    }

    /**
     * 弹出错误对话框
     */
    public static void showMessageDialog(int A) {
        // Both arguments are resource ids, so this reaches the (int, int) overload. The timeout
        // prompts of showUploading come through here.
        E5GPRS_MeltazoDialog.showDialog(E5GPRS_CG.context, R.string.tishi, A);
    }

    /**
     * 弹出错误对话框，不作清理。
     *
     * @param strTitle
     * @param strMessage
     */
    private static void showDialog(Context context, String strTitle, String strMessage) {
        builder = new AlertDialog.Builder(E5GPRS_CG.context);
        builder.setTitle(strTitle)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(strMessage)
                .setPositiveButton(R.string.queding, null)
                        //点击对话框以外的地方，所有操作无效
                .setCancelable(false)
                        //屏蔽返回键
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returning true consumes every key press, back included, so only the OK
                        // button closes this prompt.
                        return true;
                    }
                })

                .show();

    }
    /**
     * 弹出错误对话框，不作清理。
     *
     * @param title
     * @param message
     */
    private static void showDialog(Context context, int title, String message) {
        // Same prompt as the String overload, with the title given as a string resource id.
        builder = new AlertDialog.Builder(E5GPRS_CG.context);
        builder.setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setPositiveButton(R.string.queding, null)
                        //点击对话框以外的地方，所有操作无效
                .setCancelable(false)
                        //屏蔽返回键
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return true;
                    }
                })

                .show();

    }

    /**
     * 弹出错误对话框，不作清理。
     *
     * @param title
     * @param message
     */
    private static void showDialog(Context context, int title, int message) {
        // Sets no key listener and does not call setCancelable(false), so the builder's default
        // cancel behaviour applies and back can close this prompt.
        builder = new AlertDialog.Builder(E5GPRS_CG.context);
        builder.setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setPositiveButton(R.string.queding, null)
                .show();

    }



    /**
     * 显示进度条
     */
    public static class showUploading {
        /**
         * Timer task of the latest show call. init() cancels it, and so does close() while the
         * dialog is showing.
         */
        public static AsyncTask<Void, Void, Void> thread;
        /**
         * The one waiting dialog shared by all show overloads; init() replaces it each time.
         */
        private static Dialog dialog;
        /**
         * Stays true from show until close(). The timer shows its timeout prompt only while this
         * is still true, so a close() that runs before the timer ends suppresses the prompt.
         */
        public static boolean boolTishi;//用来标记是否提示
        /**
         * Activity to finish on timeout. init() clears it, so only the overloads taking an
         * Activity have one set when their timer fires. close() does not clear it.
         */
        public static Activity act = null;

        /**
         * Dismisses any earlier dialog and its timer and clears act before building a new one, so a
         * show without an Activity drops the previous one.
         */
        private static void init() {
            act = null;
            if (thread != null) {
                // cancel(true) interrupts the sleep. A cancelled AsyncTask does not run
                // onPostExecute, so an earlier timer can no longer close the new dialog or show
                // its prompt.
                thread.cancel(true);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            // Built from E5GPRS_CG.context, so that field must point at the screen that should
            // host the dialog when show is called.
            dialog = new Dialog(E5GPRS_CG.context, R.style.alertDialog);
            View view = LayoutInflater.from(E5GPRS_CG.context).inflate(R.layout.uploading_e5gprs, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.d(TAG, "KeyCode=" + keyCode);
                    // With setCancelable(false) as well, only close() or the timer removes this
                    // dialog.
                    return true;//KEYCODE_BACK:屏蔽返回键
                }
            });
            dialog.setCancelable(false);//设置点击屏幕Dialog不消失
        }

        /**
         * time毫秒后仍未关闭则提示超时
         */
        public static void show(final int time) {
            // init() must run before dialog.show() because it replaces the static dialog.
            // boolAcceptData then stays false until close() or the timeout sets it back to true.
            init();
            dialog.show();
            boolTishi = true;
            E5GPRS_Net.boolAcceptData = false;

            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Sleeps off the UI thread for time milliseconds, for example ten seconds
                        // with E5GPRS_CG.outTime = 10000. An interrupt from cancel(true) ends the
                        // sleep early and is only logged.
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the UI thread after the sleep. If close() already ran, boolTishi is
                    // false and nothing happens. Otherwise close() resets the dialog and flags
                    // before the timeout prompt is shown.
                    if (dialog.isShowing()&&boolTishi) {
                        close();
                        E5GPRS_Net.boolAcceptData = true;
                        E5GPRS_MeltazoDialog.showMessageDialog(R.string.chaoshi);
                    }
                }//END 清理数据
            }.execute();
        }

        /**
         * Same as show(time), but it stores act after init() has cleared it, and on timeout it
         * finishes that Activity before the prompt appears.
         */
        public static void show(final int time,Activity act) {
            init();
            dialog.show();
            boolTishi = true;
            E5GPRS_Net.boolAcceptData = false;
            showUploading.act = act;
            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (dialog.isShowing()&&boolTishi) {
                        close();

                        // When act is null the dialog is closed with no timeout prompt.
                        if(showUploading.act!=null) {
                            showUploading.act.finish();
                            E5GPRS_Net.boolAcceptData = true;
                            E5GPRS_MeltazoDialog.showMessageDialog(R.string.chaoshi);
                        }
                    }
                }//END 清理数据
            }.execute();
        }

        /**
         * On timeout callback.timeOut() runs last, after the Activity is finished and the prompt
         * is shown, and only when act is non-null.
         */
        public static void show(final int time,final Activity act,final E5GPRS_MeltazoDialogCallback callback) {
            init();
            dialog.show();
            boolTishi = true;
            E5GPRS_Net.boolAcceptData = false;
            showUploading.act = act;
            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (dialog.isShowing()&&boolTishi) {
                        close();

                        if(showUploading.act!=null) {
                            showUploading.act.finish();
                            E5GPRS_Net.boolAcceptData = true;
                            E5GPRS_MeltazoDialog.showMessageDialog(R.string.chaoshi);
                            callback.timeOut();
                        }
                    }
                }//END 清理数据
            }.execute();
        }
        /**
         * With no Activity, the timeout always shows the prompt and calls callback.timeOut(), so
         * callback must be non-null if the timer can run out.
         */
        public static void show(final int time,final E5GPRS_MeltazoDialogCallback callback) {
            init();
            dialog.show();
            boolTishi = true;
            E5GPRS_Net.boolAcceptData = false;
            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (dialog.isShowing()&&boolTishi) {
                        close();
                        E5GPRS_Net.boolAcceptData = true;
                        E5GPRS_MeltazoDialog.showMessageDialog(R.string.chaoshi);
                        callback.timeOut();
                    }
                }//END 清理数据
            }.execute();
        }
        /**
         * dialog 关闭时，作清理
         */
        public static void close() {
            // The flags are reset before the dialog check, so close() with no dialog showing still
            // sets boolAcceptData to true and blocks a pending timeout prompt.
            E5GPRS_Net.boolAcceptData = true;
            boolTishi = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // thread is non-null whenever the dialog is showing, because every show assigns it
                // right after dialog.show().
                thread.cancel(true);
            }
        }
    }//显示Dialog结束

    /**
     * The OK listener is empty, so a click only dismisses the prompt. setCancelable(false) stops
     * back and outside taps from cancelling it.
     */
    public static void showExitProcedureDialog(String A) {
        new AlertDialog.Builder(E5GPRS_CG.context)
                .setTitle(R.string.tishi)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(A)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })
                .setCancelable(false)
                .show();

    }

    /**
     * 带标题的提示对话框，屏蔽返回键
     */
    public static void showDialogExit(Context context, int T, String A) {
        // Unlike the other prompts, this one builds on the passed context and takes its title from
        // T.
        new AlertDialog.Builder(context)
                .setTitle(T)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(A)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return true;//KEYCODE_BACK:屏蔽返回键
                    }
                })

                .show();
    }


}
