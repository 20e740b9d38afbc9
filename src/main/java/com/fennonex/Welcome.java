/*
 * Prepares app data and then hands control to a fixed game activity. onCreate extracts a zip asset
 * into the app's private data directory, deletes a package-named directory on external storage,
 * and then checks whether the com.lion.market package is installed. If it is, a full-screen splash
 * image is shown, and the target activity is launched on a tap or 2.5 seconds later through
 * mhandler, whichever comes first. If it is not, an install prompt is shown, and onRestart repeats
 * the check when the user returns. Directory templates use the $$Da, $$Sd and $$pack tokens, which
 * getPath resolves.
 */
package com.fennonex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lion.lionbarsdk.TCAgent;
import com.lion.lionbarsdk.modules.LionBarManage;
import com.lion.lionbarsdk.utils.Tools;
import com.lion.lionbarsdk.vo.ConfigVo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Welcome extends Activity {

	private LionBarManage mLionBarManage;
	private ConfigVo mConfigVo;
    /**
     * Extraction target for the first archive, resolved by getPath to /data/data/<package>/; the
     * trailing slash matters because copyfile appends entry names directly.
     */
    private String save_file_name = "$$Da/$$pack/";
    private String save_file_name2 = "$$Da/$$pack/";
    /**
     * Directory removed on every onCreate by delete_file; for a package a.b it resolves to
     * <external storage>/a.b/.
     */
    private String delete_file_name= "$$Sd/$$pack/";
    private boolean save_flag = true;
    private boolean delete_flag = true;
    private boolean two_file = false;
	/**
	 * Created during construction on the main thread, so the launch posted by runstart runs on the
	 * UI thread, and startActivity can cancel it through this same handler.
	 */
	Handler mhandler = new Handler();
	private ProgressDialog loadingDialog;
	/**
	 * Package and class of the activity launched by runstart, the splash tap and StartRunnable;
	 * they are passed together to startActivity(String[]).
	 */
	public static String class_name = "com.belvafen.swordigo.MainActivity";
	public static String package_name = "com.belvafen.swordigo";

	// 获取配置信息
	private ConfigVo getConfigInfo() {
		return mLionBarManage.getConfig(getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        
        // requestWindowFeature has to run before any content is set, and setContentView is only
        // called later, from judge.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		mLionBarManage = new LionBarManage();
		mConfigVo = getConfigInfo();
		// Extraction runs on the UI thread before any layout is shown, so a large archive delays
		// the first screen.
		ccplaydata();
		delete_file();
		this.judge();
		CCAd.init(this);
	}

	private View findView(String name) {
		return findViewById(Tools.findId(this, name, "id"));
	}
	
	// 判断是否安装虫虫助手
	@SuppressWarnings("deprecation")
	public void judge() {

		// The splash is shown only when this package is installed. Otherwise the prompt layout is
		// inflated and its button installs the bundled client.
		if (Tools.checkApkExist(Welcome.this, "com.lion.market")) {
			welcome();
		} else {
			View main = LayoutInflater.from(getApplicationContext())
					.inflate(Tools.findId(getApplicationContext(),
							"lion_judge_gc", "layout"), null);
			setContentView(main);
			final ImageButton one_but_crack = (ImageButton) findView("one_btn_crack");
			one_but_crack
					.setOnClickListener(new ImageButton.OnClickListener() {
						public void onClick(View v) {

							one_but_crack.setPressed(true);
							
							// The APK name is the configured ccplayNameCrack with ".apk" appended;
							// mConfigVo comes from LionBarManage in onCreate.
							installCCplay(Welcome.this, mConfigVo.ccplayNameCrack + ".apk");
							
						}
					});
		}
	}

	public void installCCplay(Context mContext, String apkName) {
		new fileAsyncTask(apkName, mContext) {
			@Override
			protected void onPostExecute(String info) {
				// A null result shows nothing; any non-null string is shown to the user as a short
				// toast.
				if (info != null) {
					Toast.makeText(Welcome.this, info, Toast.LENGTH_SHORT)
							.show();
				}
			}

		}.execute();
	}
	
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	public void welcome() {
		RelativeLayout mrRelativeLayout = new RelativeLayout(Welcome.this);
		final ImageView imageView = new ImageView(Welcome.this);

		// Landscape and any undefined orientation both use the _bg_2 image, and portrait uses
		// _bg_1.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			imageView.setImageBitmap(getImageFromAssetsFile("ccplay.com.cn_bg_2"));
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			imageView.setImageBitmap(getImageFromAssetsFile("ccplay.com.cn_bg_1"));
		else
			imageView.setImageBitmap(getImageFromAssetsFile("ccplay.com.cn_bg_2"));
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setId(1001);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageView.setLayoutParams(params);
		mrRelativeLayout.addView(imageView);

		imageView.setOnClickListener(new ImageView.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The image is hidden before the launch. If the launch throws, the screen stays
				// open but blank, while the delayed launch from runstart is still pending.
				imageView.setVisibility(View.INVISIBLE);
				startActivity(new String[]{package_name,class_name});		
			}

		});
		setContentView(mrRelativeLayout);
		// Schedules the automatic launch, so the splash is left within 2.5 seconds even without a
		// tap.
		runstart();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Reached when the user comes back, for example from the install page. The button is
		// looked up before setContentView replaces the layout that holds it; after the splash
		// there is none.
		if (Tools.checkApkExist(Welcome.this, "com.lion.market")) {

			final ImageButton one_but_crack = (ImageButton) findView("one_btn_crack");
			if (one_but_crack != null)
				one_but_crack.setPressed(true);

			View main = LayoutInflater.from(getApplicationContext()).inflate(
					Tools.findId(getApplicationContext(), "lion_judge_gc_finish",
							"layout"), null);
			setContentView(main);
			// Kept in a field so that onDestroy can dismiss it; the launch that follows calls
			// finish, which leads to onDestroy.
			loadingDialog = ProgressDialog.show(this, null, "正在载入游戏，请稍后...");
			runstart();

		} else {
			View main = LayoutInflater.from(getApplicationContext()).inflate(
					Tools.findId(getApplicationContext(), "lion_judge_gc",
							"layout"), null);
			setContentView(main);

			final ImageButton one_but_crack = (ImageButton) findView("one_btn_crack");
			one_but_crack
			.setOnClickListener(new ImageButton.OnClickListener() {
				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {

					one_but_crack.setPressed(true);
							
					installCCplay(Welcome.this, mConfigVo.ccplayNameCrack + ".apk");
					
				}
			});
			
			
		}
	}
	

	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with TCAgent.onResume so the SDK sees each visible period of this screen.
		TCAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}
	

	/*
	 *根据图片名称从Assets获取图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened; setImageBitmap then shows no image rather
		// than failing.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
       
		return image;

	}
	
	public void runstart() {

		mhandler.postDelayed(new Runnable() {

			
			@Override
			public void run() {
				// Runs 2500 ms after being posted; a successful launch before then removes it from
				// mhandler.
				startActivity(new String[]{package_name,class_name});
			}
		}, 2500L);
	}

	// 通过包名和类名运行程序
	private void startActivity(String[] component) {
		// If the launch throws, for example because the component is not installed, the exception
		// is printed and finish is skipped, so this screen stays open. After a launch, a launch
		// still pending from a tap or runstart is dropped.
		Intent intent = new Intent();
		try {
			// component[0] is the package name and component[1] the fully qualified class name;
			// ACTION_MAIN with CATEGORY_LAUNCHER starts it as that app's launcher entry.
			ComponentName cn = new ComponentName(component[0],
					component[1]);
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Resolves to Activity.startActivity(Intent), not to this String[] overload.
			startActivity(intent);
			finish();
			mhandler.removeCallbacksAndMessages(null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getPath(String path) {
		// Tokens are replaced in a fixed order, and each occurrence is replaced. For a package
		// a.b, "$$Da/$$pack/" becomes "/data/data/a.b/".
		path = path.replace("$$Da", "/data/data");
		path = path.replace("$$Sd", Environment.getExternalStorageDirectory()
				.toString());
		path = path.replace("$$pack", getPackageName());
		return path;
	}
	
	/*
	 *       	  将 assets 中的 zip 文件解压到目标目录，已存在的文件不覆盖
	 */
	private void copyfile(String dir_template,String file_name) {
		
		AssetManager asset = getAssets();
		// The resolved directory ends in "/", so an entry named "x/y.dat" is written to
		// <dir>x/y.dat.
		String save_filename = getPath(dir_template);
		
       
		File saveFile = new File(save_filename);
		if (!saveFile.exists()) {
			saveFile.mkdirs();
		}
		String fileName = null;
		String new_path = null;
		try {
			InputStream iStream = asset.open(file_name);
			ZipInputStream zis = new ZipInputStream(iStream);
			ZipEntry entry;
			try {
				while ((entry = zis.getNextEntry()) != null) {
					fileName = entry.getName();

					new_path = save_filename + fileName;

					File file = new File(new_path);
					// Existing files and directories are skipped, so a later launch extracts only
					// what an earlier run left out and never overwrites.
					if (!file.exists()) {
						if (entry.isDirectory()) {
							file.mkdirs();
							continue;
						}
						byte[] buffer = new byte[2048];
						File parentFile = new File(file.getParent());

						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						// The entry is written under a temporary name and renamed once complete, so a
						// copy cut short is not kept as the file.
						File part = new File(new_path + ".part");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(part), 2048);
						try {
							while (true) {
								int count = zis.read(buffer, 0, 2048);
								if (count == -1) {
									break;
								}
								bos.write(buffer, 0, count);
							}

							bos.flush();
						} finally {
							bos.close();
						}
						if (!part.renameTo(file)) {
							throw new IOException("Cannot rename " + part);
						}
					}
				}
			} catch (Exception e) {
				// Any error stops this archive at the failing entry, and later entries are not
				// written; it is only printed, so the caller cannot tell that extraction failed.
				e.printStackTrace();
			} finally {
				zis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void ccplaydata(){
			   if(save_flag){
			    	
			    		 // The asset name is the zip archive inside the APK, and its entries are
			    		 // extracted into the directory that save_file_name resolves to.
			    		 copyfile(save_file_name,"ccplay.com.cn");
			    		
			    		 
			                 if(two_file){
			                 copyfile(save_file_name2,"ccplay.com.cn2");
			                 
			             }
			    }
		     
	     }
     public void delete_file() {
    	 if(delete_flag){
			String path = getPath(delete_file_name);
			File saveFile = new File(path);
			// Nothing happens when the directory is already absent, so repeated launches are
			// harmless.
			if (saveFile.exists()) {
				delete(saveFile);
			}
    	 }
	}
		        
			public static void delete(File file) {
			        // Files are deleted directly; a directory is emptied depth-first and then
			        // removed, because File.delete only removes empty directories.
			        if (file.isFile()) {
			            file.delete();
			            return;
			        }

			        if(file.isDirectory()){
			            File[] childFiles = file.listFiles();
			            // listFiles returns null when the directory cannot be listed; the
			            // directory itself is then still attempted.
			            if (childFiles == null || childFiles.length == 0) {
			                file.delete();
			                return;
			            }
			    
			            for (int i = 0; i < childFiles.length; i++) {
			                delete(childFiles[i]);
			            }
			            file.delete();
			        }
			   }

	/*
	 * The handlers of an older version of this class, which nothing registers any more.
	 */
	static class OneKeyInstallListener
		implements View.OnClickListener
	{
		final Welcome welcome;

		OneKeyInstallListener(Welcome welcome)
		{
			this.welcome = welcome;
		}

		public void onClick(View v)
		{// 一键安装客户端
			// Starts the same client install as the prompt button and then records an analytics
			// event.
			this.welcome.installCCplay(this.welcome, this.welcome.mConfigVo.ccplayNameCrack+".apk");
			TCAgent.onEvent(this.welcome, "一键破解安装客户端");

		}
	}

	static class OpenPortalListener
		implements View.OnClickListener
	{
		final Welcome welcome;

		OpenPortalListener(Welcome welcome)
		{
			this.welcome = welcome;
		}

		public void onClick(View v)
		{
			TCAgent.onEvent(this.welcome, "Loading界面打开网页");
			Uri uri = Uri.parse("http://portal.example/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.welcome.startActivity(intent);
		}
	}

	static class OneKeyCrackInstallListener
		implements View.OnClickListener
	{
		final Welcome welcome;

		OneKeyCrackInstallListener(Welcome welcome)
		{
			this.welcome = welcome;
		}

		public void onClick(View v)
		{// 一键破解安装客户端
			this.welcome.installCCplay(this.welcome, this.welcome.mConfigVo.ccplayNameCrack+".apk");
			TCAgent.onEvent(this.welcome, "一键破解安装客户端");
		}
	}

	static class StartRunnable
		implements Runnable
	{
		final Welcome welcome;

		StartRunnable(Welcome welcome)
		{
			this.welcome = welcome;
		}

		public void run()
		{
			// Performs the same launch as the runnable posted by runstart.
			this.welcome.startActivity(new String[] { Welcome.package_name, Welcome.class_name });
		}
	}
}
