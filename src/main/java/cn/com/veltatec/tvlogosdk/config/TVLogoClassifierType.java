/*
 * Lists the three classifier roles, each paired with its XML type string; decode maps a string
 * back to its constant.
 */
package cn.com.veltatec.tvlogosdk.config;

public enum TVLogoClassifierType {
	Primary("primary"),Secondary("secondary"),Validate("validate");
	
	private String description;
	TVLogoClassifierType(String description){
		 this.description = description;
	}
	public String getDescription(){
		return description;
	}
	/**
	 * Returns null when nothing matches; a null description throws because equals is called on it.
	 */
	public static TVLogoClassifierType decode(String description) {
		for (TVLogoClassifierType c : TVLogoClassifierType.values()) {
			if (description.equals(c.getDescription())) {
				return c;
			}
		}
		return null;
	}
}
