/*
 * Holds one parsed category: its id and name, its classifiers keyed by id, the ids of its primary
 * classifiers in document order, and image-processing methods for the category as a whole, stored
 * as a map from method name to parameter map. PullBookParser fills it; the setters store the given
 * collections as they are.
 */
package cn.com.veltatec.tvlogosdk.config;

import java.util.HashMap;
import java.util.List;

public class TVLogoCategory {
	private String id;
	private String name;
	
	private List<String> primaryClassifier;
	/**
	 * Keyed by classifier id; each classifier's parent and son lists refer to ids in this map.
	 */
	private HashMap<String, TVLogoClassifier> logoClassifierMap;
	//分类器识别时需要处理的图像处理方法（方法名到参数表的映射）
	private HashMap<String, HashMap<String, String>> imgProcMethods;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public HashMap<String, TVLogoClassifier> getLogoClassifierMap() {
		return logoClassifierMap;
	}
	public void setLogoClassifierMap(
			HashMap<String, TVLogoClassifier> logoClassifierMap) {
		this.logoClassifierMap = logoClassifierMap;
	}
	public List<String> getPrimaryClassifier() {
		return primaryClassifier;
	}
	public void setPrimaryClassifier(List<String> primaryClassifier) {
		this.primaryClassifier = primaryClassifier;
	}
	public HashMap<String, HashMap<String, String>> getImgProcMethods() {
		return imgProcMethods;
	}
	public void setImgProcMethods(HashMap<String, HashMap<String, String>> imgProcMethods) {
		this.imgProcMethods = imgProcMethods;
	}
}
