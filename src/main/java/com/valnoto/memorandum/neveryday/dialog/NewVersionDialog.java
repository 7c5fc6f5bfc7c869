/*
 * Non-cancelable update dialog that shows a version and description, can offer a skip button, and
 * downloads and installs an APK through InstallUtils. Setting up the view first wipes the "xiya"
 * folder under the app files directory. It picks a save path only when external storage reports
 * mounted. Pressing update hides the buttons, shows the progress bar and starts the download.
 * Progress updates the bar and text, completion hands the file to the installer, and a download or
 * install failure restores the buttons.
 */
package com.valnoto.memorandum.neveryday.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvonix.ok.utils.ToastUtils;
import com.maning.updatelibrary.InstallUtils;
import com.valnoto.memorandum.neveryday.R;

import java.io.File;

public class NewVersionDialog extends Dialog {

    private Activity context;
    private TextView mBtUpdate;
    private TextView mBtNoUpdate;
    private Listener mListener;
    private Window mDialogWindow;
    private String mPath;
    private TextView mTvMsg;
    private LinearLayout mLinearLayout;
    private ProgressBar numberProgressBar;


    /**
     * The status string controls the skip button: only the exact text "false" shows it.
     */
    public NewVersionDialog(Activity context, String version, String description, String url, String statu) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.version = version;
        this.description = description;
        this.statu = statu;
        apkUrl = url;
    }

    /**
     * Stays null when external storage is not mounted; the update button checks it before
     * downloading.
     */
    File saveDir = null;
    String version, description, statu;
    // 下载链接
    String apkUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_new_version);
        setCancelable(false);
        // A color int of 0x000000 has alpha zero, so the window background is fully transparent
        // and only the layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        initView();
    }

    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate = findViewById(R.id.bt_noupdate);
        TextView tv_new_version = findViewById(R.id.tv_new_version);
        TextView tv_new_description = findViewById(R.id.tv_new_description);
        mTvMsg = findViewById(R.id.tv_updatedialog_msg);
        numberProgressBar = findViewById(R.id.number_progress_bar);
        mLinearLayout = findViewById(R.id.ll_button);

        tv_new_version.setText("V"+version);
        tv_new_description.setText(description);
        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        // Clears any earlier download, so a leftover xiya.apk is removed before a new one is saved
        // to the same path.
        RecursionDeleteFile(new File(context.getFilesDir() + "/xiya"));


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
            saveDir = new File(path);

        } else {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }
        // For example, a statu of "true" or null hides the button and leaves update as the only
        // choice, because the dialog cannot be cancelled.
        if ("false".equals(statu)) {
            mBtNoUpdate.setVisibility(View.VISIBLE);
        } else {
            mBtNoUpdate.setVisibility(View.GONE);
        }




        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downloadApk dereferences saveDir, so this guard keeps a null path from reaching
                // it.
                if (saveDir == null) {
                    ToastUtils.showShort("SDCard不存在或者写保护");
                    return;
                }
                ToastUtils.showShort("开始下载");
                numberProgressBar.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                downloadApk();

            }
        });
    }


    public void setDismissListener(Listener dismissListener) {
        this.mListener = dismissListener;
    }


    /**
     * Requires saveDir to be set; here it is called only after the null check in the update
     * handler.
     */
    public void downloadApk() {
        InstallUtils.with(context)
                //必须-下载地址
                .setApkUrl(apkUrl)
                //非必须-下载保存的文件的完整路径+name.apk
                .setApkPath(saveDir.getAbsolutePath())
                //非必须-下载回调
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String path) {
                        // On completion the text and the bar are set to 100 before install,
                        // whatever the last progress reported was.
                        mTvMsg.setText( "升级中(100%)");
                        numberProgressBar.setProgress(100);
                        InstallUtils.installAPK(context, path, new InstallUtils.InstallCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            // An install failure brings the button row back so the user can press
                            // update again.
                            @Override
                            public void onFail(Exception e) {
                                System.out.println("错误信息: "+e.getMessage());
                                numberProgressBar.setVisibility(View.GONE);
                                mLinearLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The percentage uses long arithmetic and then truncates; for example,
                        // total 2000 and current 500 give 500*100/2000 = 25, and current 1999
                        // gives 99.
                        mTvMsg.setText( "升级中(" + (current * 100 / total) + "%)");
                        numberProgressBar.setProgress((int) (current * 100 / total));
                    }

                    // A download failure likewise hides the progress bar and restores the buttons.
                    @Override
                    public void onFail(Exception e) {
                        numberProgressBar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cancle() {
                    }
                })
                .startDownload();
    }


    /**
     * 递归删除文件夹
     */
    public void RecursionDeleteFile(File file) {
        // Deletes depth-first: a file is deleted at once, and a directory is deleted after each of
        // its children. A path that does not exist is neither a file nor a directory, so nothing
        // happens. The results of delete are ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null on an I/O error; in that case, as for an empty folder, the
            // directory itself is deleted directly.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File childFile1 : childFile) {
                RecursionDeleteFile(childFile1);
            }
            file.delete();
        }
    }

    public interface Listener {
        void onClick(View view);
    }
}
