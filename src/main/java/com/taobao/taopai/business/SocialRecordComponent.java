/*
 * Declares the component that injects SocialRecordVideoFragment and the builder that collects the
 * eight values it needs.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.container.record.RecordComponent;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.PreviewSession;

public interface SocialRecordComponent {
	
	/**
	 * In DaggerSocialRecordComponent this sets the component's clip manager, music player manager
	 * and recorder model on the given fragment.
	 */
	public  void inject(SocialRecordVideoFragment fragment);
	
	/**
	 * Each with method returns a builder so calls chain; in DaggerSocialRecordComponent, build()
	 * throws IllegalStateException unless all eight values were given.
	 */
	public  interface Builder{
		
		public  Builder withProject(Project project);
		public  Builder withFragment(SocialRecordVideoFragment fragment);
		public  Builder withContainer(RecordComponent container);
		public  Builder withStage(StageOutput2 stage);
		public  Builder withApiClient(CameraController apiClient);
		public  Builder withApiService(MediaTrackEndpoint apiService);
		public  Builder withMediaSource(PreviewSession mediaSource);
		public  Builder withIntArray(int[] array);
		
		SocialRecordComponent build();
	}

	
}
