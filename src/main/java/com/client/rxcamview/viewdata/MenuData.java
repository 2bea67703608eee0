package com.client.rxcamview.viewdata;

/**
 * A menu or mode button: its text or view id, and its normal and pressed images.
 */
public class MenuData {

	private String mName;
	private int mImage;
	private int mImagePre;

	public MenuData(String name, int image, int imagePre) {
		mName = name;
		mImage = image;
		mImagePre = imagePre;
	}

	public MenuData(int id, int image, int imagePre) {
		mImage = image;
		mImagePre = imagePre;
	}

	public String getName() {
		return mName;
	}

	public int getImage() {
		return mImage;
	}

	public int getImagePre() {
		return mImagePre;
	}
}
