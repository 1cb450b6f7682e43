/*
 * Describes one classifier from the configuration: its attributes, parent and son links by id,
 * size limits, image-processing methods and a slot for an OpenCV CascadeClassifier. The size
 * getters build an OpenCV Size on the first call and cache it.
 */
package cn.com.veltatec.tvlogosdk.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.opencv.core.Size;
import org.opencv.objdetect.CascadeClassifier;

public class TVLogoClassifier {
	private String id;
	private String name;
	private String filename;
	private TVLogoClassifierType type;
	private String channel;
	private int minWidth;
	private int minHeight;
	/**
	 * A fraction of the input size; 0 means it was not configured.
	 */
	private float maxRate;
	/**
	 * Son ids, filled in by addSon as later classifiers name this one as a parent.
	 */
	private List<String> sons;
	private List<String> parents;
	private LocationParent locationParent;
	/**
	 * The parser does not fill this; it is set through setCascadeClassifier.
	 */
	private CascadeClassifier cascadeClassifier;
	private Size minSize;
	private Size maxSize;
	//执行识别前需要处理的图像处理方法（方法名到参数表的映射）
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
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public TVLogoClassifierType getType() {
		return type;
	}
	public void setType(TVLogoClassifierType type) {
		this.type = type;
	}

	public int getMinWidth() {
		return minWidth;
	}
	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}
	public int getMinHeight() {
		return minHeight;
	}
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	public float getMaxRate() {
		return maxRate;
	}
	public void setMaxRate(float maxRate) {
		this.maxRate = maxRate;
	}
	public List<String> getParents() {
		return parents;
	}
	public void setParents(List<String> parents) {
		this.parents = parents;
	}
	public List<String> getSons() {
		return sons;
	}
	public void setSons(List<String> sons) {
		this.sons = sons;
	}
	public void addSon(String sonId){
		if(sons == null){
			sons = new ArrayList<String>();
		}
		sons.add(sonId);
	}
	public void addParent(String parentId){
		if(parents == null){
			parents = new ArrayList<String>();
		}
		parents.add(parentId);
	}
	public CascadeClassifier getCascadeClassifier() {
		return cascadeClassifier;
	}
	public void setCascadeClassifier(CascadeClassifier cascadeClassifier) {
		this.cascadeClassifier = cascadeClassifier;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public Size getMinSize() {
		// The first call fixes the cached value, so later changes to minWidth or minHeight take
		// effect only through setMinSize; if either is 0 the result is an empty Size.
		if(minSize == null){
			if(minHeight > 0 && minWidth > 0 )
			{
				minSize = new Size();
				minSize.height = minHeight;
				minSize.width = minWidth;
			}else{
				minSize = new Size();
			}
		}
		return minSize;
	}
	public void setMinSize(Size minSize) {
		this.minSize = minSize;
	}
	/**
	 * inWOrH is used only on the first call: with 720 and maxRate 0.3 the result is a cached
	 * 216x216 (the int cast truncates), and later calls return it whatever their argument.
	 */
	public Size getMaxSize(int inWOrH) {
		if(maxSize == null){
			if(maxRate > 0 )
			{
				maxSize = new Size();
				int hw = (int)(inWOrH * maxRate);
				maxSize.height = hw;
				maxSize.width = hw;
			}else{
				maxSize = new Size();
			}
		}
		return maxSize;
	}
	public void setMaxSize(Size maxSize) {
		this.maxSize = maxSize;
	}
	public LocationParent getLocationParent() {
		return locationParent;
	}
	public void setLocationParent(LocationParent locationParent) {
		this.locationParent = locationParent;
	}
	public HashMap<String, HashMap<String, String>> getImgProcMethods() {
		return imgProcMethods;
	}
	public void setImgProcMethods(HashMap<String, HashMap<String, String>> imgProcMethods) {
		this.imgProcMethods = imgProcMethods;
	}
}
