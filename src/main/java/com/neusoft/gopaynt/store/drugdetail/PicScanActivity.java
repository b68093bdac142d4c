/*
 * Full-screen pager of a product's large images, opened at the image the caller picked. initData
 * reads "startPos" and "picList" from the Intent, initEvent builds one ImageView per image through
 * initAds, and onPageSelected keeps a "current/total" counter in step with the pager. Tapping any
 * image closes the screen.
 */
package com.neusoft.gopaynt.store.drugdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.SiBaseActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.ui.view.autoscrollview.AutoScrollViewPager;
import com.neusoft.gopaynt.function.ads.AdPagerAdapter;
import com.neusoft.gopaynt.function.ads.OnDrugPageChangeListener;
import com.neusoft.gopaynt.function.drugdetail.data.ProductImageEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicScanActivity extends SiBaseActivity implements OnDrugPageChangeListener.PageChangeListener {
	private OnDrugPageChangeListener pageChangeListener;
	private List<ProductImageEntity> productImages;
	private List<View> adViewList;
	private AutoScrollViewPager viewPager;
	private AdPagerAdapter adPagerAdapter;
	private TextView textViewPager;
	/**
	 * -1 marks a missing "startPos" extra, which initData treats like an empty picture list.
	 */
	private int startPos = -1;


	 /** 显示用的配置 */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.drug_image_default)
        .showImageForEmptyUri(R.drawable.drug_image_error)
        .showImageOnFail(R.drawable.drug_image_error).cacheInMemory(false)
        .cacheOnDisk(true).considerExifParams(true)
        .build();

	@Override
	protected void initView() {
		super.initView();
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
		textViewPager = (TextView) findViewById(R.id.textViewPager);
	}

	@Override
	protected void initData() {
		super.initData();
		startPos = getIntent().getIntExtra("startPos", -1);
		productImages = (List<ProductImageEntity>) getIntent().getSerializableExtra("picList");
		// The screen closes when there are no images or no start position.
		if (productImages == null ||productImages.isEmpty() || startPos == -1) {
			finish();
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		initAds();
	}
	
	
	private void initAds() {
		adViewList = new ArrayList<View>();
		if (productImages != null) {
			for (ProductImageEntity item : productImages) {
				ImageView imageView = new ImageView(PicScanActivity.this);
				String fullImagePath = HttpHelper.loadImageHttpUrlString(this, item.getLarge());
				ImageLoader.getInstance().displayImage(fullImagePath, imageView, options);
				// Each image closes the viewer when tapped.
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						PicScanActivity.this.finish();
					}
				});
				
				
				adViewList.add(imageView);
			}
		}
		if (productImages != null && productImages.size()>0) {
			// The counter starts at "1/total"; the total is the number of views built, one per
			// image.
			textViewPager.setText("1/"+adViewList.size());
		}else {
			textViewPager.setVisibility(View.GONE);
		}
		adPagerAdapter = new AdPagerAdapter(adViewList);
		pageChangeListener = new OnDrugPageChangeListener();
		pageChangeListener.setPageChangeListener(this);

		viewPager.setAdapter(adPagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setSlideBorderMode(0);
		// Called after the adapter and the page listener are attached, so the pager opens on the
		// chosen image without a slide animation.
		viewPager.setCurrentItem(startPos, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions start at zero, so the label adds one: position 2 of 5 images shows
		// "3/5".
		position++;
	    textViewPager.setText(position+"/"+adViewList.size());
		
	}

	@Override
	protected int initLayout() {
		// Layout this base-class activity inflates for the pager and its counter.
		return R.layout.activity_pic_scan;
	}

}
