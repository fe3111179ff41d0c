/*
 * Runs real-name verification by taking three camera photos and uploading them one after another
 * to the "UserIdentityPicUpload2" action. Each image slot has its own request code, 1 to 3, and
 * each capture is written to one shared temp file. A worker thread shrinks the capture into
 * myBitmap1 to myBitmap3 and deletes the file, and a main-thread Handler shows the result. The
 * upload button sends slot 2 first; each "0000" result in handleResult then sends the next slot,
 * tracked by count. After the last success the auth flag is saved and a dialog finishes the screen
 * with result 128.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UploadprofileActivity extends BaseActivity {
	private ViewOnClickListener view_listener = null ;
	
	private Button btn_upload = null ;
	
	private Button btn_upload_simale = null;
	
	private ImageView img_profile = null;
	private ImageView img_identity_profile = null;
	private ImageView img_identity_profile_reverse = null;
	private int id=0;
	
	/**
	 * Slot 1 is the img_profile photo, slot 2 the identity photo, slot 3 the reverse identity
	 * photo; the matching mContent fields are only ever cleared here.
	 */
	private Bitmap myBitmap1=null;
	private Bitmap myBitmap2=null;
	private Bitmap myBitmap3=null;
	
	private byte[] mContent1 = null;
	private byte[] mContent2 = null;
	private byte[] mContent3 = null;
	
	/**
	 * Upload step: set to 1 when the first image is sent, then moved by handleResult through 3 and
	 * 4 as each earlier request succeeds.
	 */
	private int count = 1;
	/**
	 * Number of device contacts, sent as the "contacts" field with every upload; stays 0 if the
	 * query fails.
	 */
	private int person_num = 0;
	
	private static final int REQUEST_CAMERA = 1;
	
	private Uri imageUri  = null;
	
	/**
	 * Static temp capture path; all three camera requests write to this one file, so only one
	 * capture can be pending at a time.
	 */
	private static String IMAGE_FILE_LOCATION = null;
	
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	/**
	 * Created with the activity, so its messages run on the main thread; message what 1 to 3
	 * selects which ImageView gets the newly decoded bitmap.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				img_profile.setImageBitmap(myBitmap1);
				break;
			case 2:
				img_identity_profile.setImageBitmap(myBitmap2);
				break;
			case 3:
				img_identity_profile_reverse.setImageBitmap(myBitmap3);
				break;
			}
		}
	};

	/**
	 * Compresses to JPEG at quality 75 into a fresh stream, so bytes from an earlier call are not
	 * included; returns null for a null bitmap.
	 */
	private byte[] getContent(Bitmap bitmap) {
		byte[] mContent = null ;
		if (null != bitmap) {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			mContent = baos.toByteArray();
		}
		return mContent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed captures are ignored, and the old bitmap for that slot stays in
		// place.
		if (resultCode == RESULT_OK) {
			//拍照业务
			if (requestCode == REQUEST_CAMERA) {
				try {
					// Clearing the slot first means the upload check sees it as missing until the
					// new decode finishes, and it stays missing if the decode fails.
					if(myBitmap1 != null && !myBitmap1.isRecycled()){  
						myBitmap1 = null ;
						mContent1 = null ;
	                }
					downPic(1);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(requestCode == 2){
				try {
					if(myBitmap2 != null && !myBitmap2.isRecycled()){  
						myBitmap2 = null ;
						mContent2 = null ;
	                }
					downPic(2);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(requestCode == 3){
				try {
					if(myBitmap3 != null && !myBitmap3.isRecycled()){  
						myBitmap3 = null ;
						mContent3 = null ;
	                }
					downPic(3);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.real_name_auth);
		initTitle(R.string.title_real_name_auth);
		initNetwork();
		
		// The camera needs a file URI to write to; external storage is used when it is mounted,
		// otherwise a fixed /sdcard path is used.
		if(avaiableSdcard()){
			IMAGE_FILE_LOCATION = "file://" + Environment.getExternalStorageDirectory().getPath() + "/jfpal_auth.jpg";//定义临时照片存储地址（sd）
		}else{
			IMAGE_FILE_LOCATION = "file:///sdcard/jfpal_auth.jpg";//定义临时照片存储地址（sd）
		}
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		
		view_listener = new ViewOnClickListener() ;
		
		// Only the row count is kept; the cursor is closed straight away.
		Cursor cur = null ;
		try{
			cur = getContentResolver()
					.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
							"display_name COLLATE LOCALIZED ASC");

			if (cur != null) {
				person_num = cur.getCount();
				cur.close();
			}else{
				cur.close();
			}
		}catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		


		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_upload_simale = (Button) findViewById(R.id.btn_upload_simale);
		btn_upload.setText(R.string.button_upload);
		
		img_profile = (ImageView) findViewById(R.id.img_profile);
		img_identity_profile = (ImageView) findViewById(R.id.Img_identity_profile);
		img_identity_profile_reverse = (ImageView) findViewById(R.id.Img_identity_reverse_profile);
		
		btn_upload.setOnClickListener(view_listener);
		img_profile.setOnClickListener(view_listener);
		img_identity_profile.setOnClickListener(view_listener);
		img_identity_profile_reverse.setOnClickListener(view_listener);
		
		btn_upload_simale.setOnClickListener(view_listener);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
		// Sequence on success: the click sends slot 2 with count 1. The first "0000" moves count 1
		// to 2 and then at once to 3, and sends slot 3 as type "02". The second sends slot 1 as
		// type "03" and sets count to 4. The third saves the auth flag and shows the dialog.
		if (mEXMLData.getResultValue().equals("0000")) {
			if (count == 1)
			{
				count = 2;
			}
			
				if (count == 2) {
					count = 3 ;
					// The shared result object is set to "1111" before the next request starts.
					mEXMLData.setResultValue("1111");
					payInfo.setDoAction("UserIdentityPicUpload2");
					AddHashMap("imgApplyType", "02");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("img", bytesToHexString(getContent(myBitmap3)));
					AddHashMap("imgSign", CryptoUtils.getInstance().EncodeDigest(getContent(myBitmap3)));
					AddHashMap("contacts", person_num+"");
					startAction(getResources().getString(R.string.msg_wait_to_load),false) ;
					
				}else if(count == 3 && mEXMLData.getResultValue().equals("0000")) {
					
					mEXMLData.setResultValue("1111");
					
					payInfo.setDoAction("UserIdentityPicUpload2");
					AddHashMap("imgApplyType", "03");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("img", bytesToHexString(getContent(myBitmap1)));
					AddHashMap("imgSign", CryptoUtils.getInstance().EncodeDigest(getContent(myBitmap1)));
					AddHashMap("contacts", person_num+"");
					startAction(getResources().getString(R.string.msg_wait_to_load),false) ;
					count = 4;
				}else if(count == 4 && mEXMLData.getResultValue().equals("0000")){
						
						// Stores authFlag "2" in settings once all three images have been
						// accepted.
						mSettings.edit().putString("authFlag", "2").commit();
						// The "t12" template offers only a confirm button; other templates also
						// offer to open the pay password setup in "set" mode.
						if ("t12".equals(Utils.getResourcesString(UploadprofileActivity.this, "template"))) {
							new AlertDialog.Builder(UploadprofileActivity.this)
							.setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_success)
							.setMessage("您的资料已提交成功!")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// Result code 128 tells the calling screen that the
											// upload finished.
											UploadprofileActivity.this.setResult(128);
											UploadprofileActivity.this.finish();
										}
									}).show();
						}else{
							new AlertDialog.Builder(UploadprofileActivity.this)
							.setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_success)
							.setMessage("您的资料已提交成功!")
							.setPositiveButton("暂不设置",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											UploadprofileActivity.this.setResult(128);
											UploadprofileActivity.this.finish();
										}
									})
							.setNegativeButton("设置支付密码",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											//设置支付密码
											Intent intent = new Intent(UploadprofileActivity.this, PayPasswordSettingActivity.class);
											intent.putExtra("Mode", PayPasswordSettingActivity.Mode.set.toString());
											UploadprofileActivity.this.startActivity(intent);
											UploadprofileActivity.this.setResult(128);
											UploadprofileActivity.this.finish();
										}
									}).show();
						}
					}
			}
		
	}
	
	/** 
     * 调用系统相机 
     */  
    private void startCamera(int type) {  
        
        // The type argument is used as the request code, so onActivityResult knows which slot to
        // fill; EXTRA_OUTPUT makes the camera write the full image to imageUri rather than return
        // it in the intent.
        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        getImageByCamera.putExtra(  
        		MediaStore.EXTRA_OUTPUT ,imageUri );  
        startActivityForResult(getImageByCamera,type);
    }  


	/**
	 * Base64-encodes the bytes and then URL-encodes the text as UTF-8; it returns an empty string
	 * only if the encoding call throws.
	 */
	public String bytesToHexString(byte[] src) {
		
		String result = "";
		try {
			result = URLEncoder.encode(Base64Utils.encode(src),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Decoding runs off the main thread; the bitmap field is written on the worker thread and then
	 * shown through the handler.
	 */
	private void downPic(final int type) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Opening the stream only checks that the camera wrote the file; if it is
					// missing, the IOException skips decoding, the message and the delete.
					FileInputStream is = new FileInputStream(imageUri.getPath());
					is.close();
					if (type == 1){
						myBitmap1 = createImageThumbnail(imageUri.getPath()) ;
						handler.sendEmptyMessage(1) ;
					}
					else if(type == 2){
						myBitmap2 = createImageThumbnail(imageUri.getPath()) ;
						handler.sendEmptyMessage(2) ;
					}else{
						myBitmap3 = createImageThumbnail(imageUri.getPath()) ;
						handler.sendEmptyMessage(3) ;
					}
					// The temp file is deleted after decoding, so the next capture for any slot
					// starts from an empty path.
					new File(imageUri.getPath()).delete();
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		}.start();
	}
	
	/**
	 * Decodes twice: first bounds only, to learn the size, then the full image at the computed
	 * sample size. It returns null if the file cannot be decoded.
	 */
	public Bitmap createImageThumbnail(String imagePath) {  
	    // 位图  
	    Bitmap bitmap = null;   
	    // 创建位图工厂的参数  
	    BitmapFactory.Options opts = new BitmapFactory.Options();  
	    // 设置为true,decodeFile先不创建内存 只获取一些解码边界信息即图像大小信息  
	    opts.inJustDecodeBounds = true;  
	    // 解码位图  
	    BitmapFactory.decodeFile(imagePath, opts);  
	    // 这里一定要将其设置回false，因为之前我们将其设置成了true  
	    // 设置完这个才能够将其转化为我们常见的bitmap位图呀  
	    opts.inSampleSize = computeSampleSize(opts, -1, 800*350); // 设置缩放比例  
	    // This must be reset after the bounds pass, or the second decode would return no bitmap.
	    opts.inJustDecodeBounds = false;  
	    try {  
	        /** 
	         *  
	         * Decode a file path into a bitmap. If the specified file name is null, 
	         * or cannot be decoded into a bitmap, the function returns null. 
	         */  
	        bitmap = BitmapFactory.decodeFile(imagePath, opts);  
	        return bitmap;  
	    } catch (Exception e) {  
	        return bitmap;  
	    }  
	}  
	
	/**
	 * Rounds the raw factor up to a power of two when it is 8 or less, otherwise up to a multiple
	 * of 8. For example, a 3264x2448 photo with a budget of 280000 pixels gives a raw 6, which
	 * becomes 8.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {  
	    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);  
	    int roundedSize;  
	    if (initialSize <= 8) {  
	        roundedSize = 1;  
	        while (roundedSize < initialSize) {  
	            roundedSize <<= 1;  
	        }  
	    } else {  
	        // For example, a raw factor of 10 gives (10 + 7) / 8 * 8 = 16.
	        roundedSize = (initialSize + 7) / 8 * 8;  
	    }  
	    return roundedSize;  
	}  
	/**
	 * -1 disables either limit. lowerBound is the smallest factor that keeps the pixel count
	 * within maxNumOfPixels: for 3264x2448 and 280000, sqrt(7990272 / 280000) is about 5.34, so it
	 * is 6. With minSideLength -1 the upper bound is a fixed 480.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,  
	        int minSideLength, int maxNumOfPixels) {  
	    double w = options.outWidth;  
	    double h = options.outHeight;  
	    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math  
	            .sqrt(w * h / maxNumOfPixels)); // 上边保存的宽和高的乘积除以提定义的图片的像素平方根  
	    int upperBound = (minSideLength == -1) ? 480 : (int) Math.min(Math  
	            .floor(w / minSideLength), Math.floor(h / minSideLength));  
	    // If the side-length limit would allow less shrinking than the pixel budget needs, the
	    // pixel budget wins.
	    if (upperBound < lowerBound) {  
	        // return the larger one when there is no overlapping zone.  
	        return lowerBound;  
	    }  
	    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
	        return 1;  
	    } else if (minSideLength == -1) {  
	        return lowerBound;  
	    } else {  
	        return upperBound;  
	    }  
	}  
	
	/**
	 * True only when external storage reports MEDIA_MOUNTED; read-only and other states count as
	 * unavailable.
	 */
	public boolean avaiableSdcard(){
		boolean state = false ;
		String Mstate = Environment.getExternalStorageState();
		if(Mstate.equals(Environment.MEDIA_MOUNTED)){
			state = true ;
		}
		return state ;
	}
	
	/**
	 * One listener for every button and image on the screen, dispatching by view id.
	 */
	class ViewOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_upload){
				
			
				// All three photos must be decoded before the chain can start.
				if (myBitmap1 == null || myBitmap2 == null || myBitmap3 == null) {
					Toast.makeText(UploadprofileActivity.this,getResources().getString(R.string.msg_error_info_lost), Toast.LENGTH_SHORT)
					.show();
				}else{
					
					// Resets the step so handleResult starts the chain from the first image, even
					// after an earlier run.
					count = 1;
					payInfo.setDoAction("UserIdentityPicUpload2");
					AddHashMap("imgApplyType", "01");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("img", bytesToHexString(getContent(myBitmap2)));
					AddHashMap("imgSign", CryptoUtils.getInstance().EncodeDigest(getContent(myBitmap2)));
					AddHashMap("contacts", person_num+"");
					
					startAction(getResources().getString(R.string.msg_wait_to_load),false) ;
						
				}
			}
			else if(v.getId() == R.id.img_profile){
				startCamera(REQUEST_CAMERA) ;
				
			}
			else if(v.getId() == R.id.Img_identity_profile){
				startCamera(2) ;
			}
			else if(v.getId() == R.id.Img_identity_reverse_profile){
				startCamera(3) ;
			}
			else if (v.getId() == R.id.btn_upload_simale) {
				Intent intent = new Intent(UploadprofileActivity.this, UploadSimpleActivity.class);
				// Opens the simpler upload screen with a flag saying it came from this one; this
				// screen is left open.
				intent.putExtra("from_upload", true);
				UploadprofileActivity.this.startActivity(intent);
			}
		}
	}
}
