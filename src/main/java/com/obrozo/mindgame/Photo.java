/*
 * Lets the Unity game get a square picture from the camera or from a document picker, crops it to
 * 180 by 180, and sends the cropped file's path back to Unity. onCreate picks the source from the
 * "type" extra, and each step starts another activity for a result. onActivityResult passes a
 * gallery or camera result on to cropRawPhoto, and the crop result then triggers the message to
 * Unity. The field NAME carries the file name through the chain: it starts as a bare name, and
 * cropRawPhoto turns it into the full path that Unity receives.
 */
package com.obrozo.mindgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pelrinex.mindsportEN.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;

@SuppressLint({ "InlinedApi", "SdCardPath" })
public class Photo extends Activity {
	// These request codes tell onActivityResult which of the three launched activities is
	// returning.
	private static final int CODE_GALLERY_REQUEST = 0xa0;  
    private static final int CODE_CAMERA_REQUEST = 0xa1;   
    private static final int CODE_RESULT_REQUEST = 0xa2;   
    private  String NAME ;   
    ImageView imageView =null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		  imageView =findViewById(R.style.NotificationText);
		  String type =this.getIntent().getStringExtra("type");
		  String name = this.getIntent().getStringExtra("name");
		  // Only the exact value "Photo" opens the camera; any other type opens the picker.
		  if(type.equals("Photo")){
			  PhotoOpen(name);
		  }else{
			  LocateOpen(name);
		  }
	}
	
	public void LocateOpen(String name) {  
	       Intent intentFromGallery = new Intent();   
	       intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
	       intentFromGallery.setType("image/*"); 
	       
	       // NAME must be set before launching, because cropRawPhoto reads it when the picker
	       // returns.
	       NAME = name+".png";
	       // Below KitKat the generic GET_CONTENT picker is used; newer releases use the document
	       // picker.
	       if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
	    	   intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);  
	       }else{
	    	   intentFromGallery.setAction(Intent.ACTION_OPEN_DOCUMENT);  
	       }
	       startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST); 
	 }
	
	 public void PhotoOpen(String name) {  
	        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	        // 判断存储卡是否可以用，可用进行存储  
	        if (hasSdcard()) {  
	            // The camera writes straight to name.png in the external storage root, and
	            // onActivityResult rebuilds this path from NAME.
	            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri  
	                    .fromFile(new File(Environment.getExternalStorageDirectory()+File.separator+name+".png")));  
	            // NAME is set only when storage is mounted; otherwise the camera result falls to
	            // finish() in onActivityResult.
	            NAME = name+".png";
	        }  
	        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);  
	    }  
	
	 // Returns true only when external storage reports MEDIA_MOUNTED.
	 public static boolean hasSdcard() {  
	        String  state =Environment.getExternalStorageState();  
	        if (state.equals(Environment.MEDIA_MOUNTED)) {  
	            return true;  
	        } else {  
	            return false;  
	        }  
	    }  
	
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	        // Cancelled results and results with no intent end the activity, and super is then not
	        // called. The camera writes to the file that PhotoOpen gave it, so it may return no intent.
	        if(resultCode != RESULT_CANCELED && (intent != null || requestCode == CODE_CAMERA_REQUEST)){  
	            switch (requestCode) {  
	            case CODE_GALLERY_REQUEST:  
	                cropRawPhoto(intent.getData());  
	                break;  
	            case CODE_CAMERA_REQUEST:  
	                if (hasSdcard()) {  
	                    File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + NAME);  
	                    cropRawPhoto(Uri.fromFile(tempFile));  
	                } else {
	                    finish();
	                }  
	                break;  
	            case CODE_RESULT_REQUEST:  
	                // Unity gets the path only when the crop activity returned an intent.
	                if (intent != null) {  
	                	UnityPlayer.UnitySendMessage("Manager", "GetPhotoPath", NAME);
	                }  
	                finish();
	                break;  
	            }  
	            super.onActivityResult(requestCode, resultCode, intent);  
	        } else {
	            finish();
	        }  
	   } 

	 public void cropRawPhoto(Uri uri) {  
	          
	      // The cropped image goes into this app-specific files directory.
	      String path = "/mnt/sdcard/Android/data/"+getApplicationInfo().packageName+"/files";
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        intent.putExtra("crop", true);  
	        // aspectX aspectY 是宽高的比例  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	        // outputX outputY 是裁剪图片宽高  
	        intent.putExtra("outputX", 180);  
	        intent.putExtra("outputY", 180);  

	        File cropfile = new File(path+"/"+NAME);
	        // For example, a name of "avatar" becomes the directory path followed by
	        // "/avatar.png", and this full path is what Unity receives.
	        NAME = path+"/"+ NAME;
	        intent.putExtra("output",Uri.fromFile(cropfile));
	        // Also asks the crop activity to return the image data in its result intent.
	        intent.putExtra("return-data", true);  
	         
	        startActivityForResult(intent, CODE_RESULT_REQUEST);  
	    }  

}
