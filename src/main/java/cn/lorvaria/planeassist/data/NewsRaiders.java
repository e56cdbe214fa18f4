package cn.lorvaria.planeassist.data;

/**
 * One article of a list: its aid and title.
 */
public class NewsRaiders {

	private final String aid;
	private final String title;

	public NewsRaiders(String aid, String title) {
		this.aid = aid;
		this.title = title;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	/** The adapters show this text in each row. */
	@Override
	public String toString() {
		return title;
	}
}
