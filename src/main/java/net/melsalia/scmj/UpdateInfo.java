/*
 * A plain holder for an update's URL, description and integer version. Fields stay null or 0 until
 * they are set, with no checks.
 */
package net.melsalia.scmj;

public class UpdateInfo {

    private String url;

    private String description;
    private int version;
	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}


    public int getVersion() {
		return version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(int ver) {
		this.version=ver;
	}
}
