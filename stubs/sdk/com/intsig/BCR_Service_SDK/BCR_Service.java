// Stand-in for intsig's business-card recognition service (BCR_Service with its ResultCard and CardItem). There is no
// recognition engine here: the card's text is read from what comes with the photo, a side-car text file beside it
// (the photo's path with ".txt" in place of its extension, or added to it) or else the photo's EXIF image
// description or user comment, and each line is sorted into a card field by its label ("姓名：", "手机：", ...) or,
// without one, by its form. A photo that cannot be read gives null; a photo without text gives an empty card.
package com.intsig.BCR_Service_SDK;

import android.content.Context;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BCR_Service {

	private static final int TYPE_NAME = 0;
	private static final int TYPE_TEL = 3;
	private static final int TYPE_WORK_TEL = 4;
	private static final int TYPE_MOBILE = 6;
	private static final int TYPE_COMPANY = 10;
	private static final int TYPE_ADDRESS = 11;
	private static final int TYPE_NONE = -1;

	private static final Pattern LABEL = Pattern.compile("^\\s*([^:：]{1,12})[:：]\\s*(.*)$");
	private static final Pattern MOBILE = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");
	private static final Pattern TEL = Pattern.compile("^(\\+?86)?(0\\d{2,3})?\\d{7,8}(转\\d+)?$");
	private static final Pattern PERSON = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,4}$");
	private static final Pattern COMPANY = Pattern.compile("公司|集团|厂|商行|超市|商店|店$|有限|(?i)\\b(co|ltd|inc)\\b");
	private static final Pattern TITLE = Pattern.compile("经理|总监|主管|专员|总裁|董事|工程师|代表|助理|主任|部|科|处");
	private static final Pattern ADDRESS = Pattern.compile("省|市|区|县|镇|乡|村|路|街|道|巷|号|楼|室");

	/** One recognised field of a card. */
	public static class CardItem {
		private final int type;
		private final String data;

		CardItem(int type, String data) {
			this.type = type;
			this.data = data;
		}

		public int getType() {
			return type;
		}

		public String getData() {
			return data;
		}
	}

	/** The fields recognised on one card, in the order of its lines. */
	public static class ResultCard {
		private final List<CardItem> cardItems = new ArrayList<CardItem>();

		public List<CardItem> getCardItems() {
			return cardItems;
		}
	}

	private BCR_Service() {
	}

	public static ResultCard RecognizeCard(Context context, String user, String password, String dataType,
			String imagePath, int mode, boolean needImage) {
		return RecognizeCard(context, user, password, dataType, imagePath, mode, needImage, false);
	}

	public static ResultCard RecognizeCard(Context context, String user, String password, String dataType,
			String imagePath, int mode, boolean needImage, boolean posBaseCropped) {
		File image = imagePath == null ? null : new File(imagePath);
		if (image == null || !image.isFile() || !image.canRead()) {
			return null;
		}
		return recognise(cardText(image));
	}

	/** Recognises an e-mail signature: the text itself, or the text file it names. */
	public static ResultCard RecognizeSignature(String signature, String user, String password, String dataType,
			int mode, Context context) {
		if (signature == null) {
			return null;
		}
		File file = new File(signature);
		if (signature.indexOf('\n') < 0 && file.isFile()) {
			String text = read(file);
			return text == null ? null : recognise(text);
		}
		return recognise(signature);
	}

	private static String cardText(File image) {
		String name = image.getName();
		int dot = name.lastIndexOf('.');
		File parent = image.getParentFile();
		List<File> sideCars = new ArrayList<File>();
		if (dot > 0) {
			sideCars.add(new File(parent, name.substring(0, dot) + ".txt"));
		}
		sideCars.add(new File(parent, name + ".txt"));
		for (File sideCar : sideCars) {
			if (sideCar.isFile()) {
				String text = read(sideCar);
				if (text != null) {
					return text;
				}
			}
		}
		try {
			ExifInterface exif = new ExifInterface(image.getAbsolutePath());
			String text = exif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
			if (text == null || text.trim().length() == 0) {
				text = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
			}
			return text;
		} catch (IOException e) {
			return null;
		}
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	private static ResultCard recognise(String text) {
		ResultCard card = new ResultCard();
		if (text == null) {
			return card;
		}
		for (String line : text.split("\\r?\\n|\\r")) {
			String value = line.trim();
			int type;
			Matcher labelled = LABEL.matcher(value);
			if (labelled.matches()) {
				type = typeOfLabel(labelled.group(1).trim());
				value = labelled.group(2).trim();
			} else {
				type = typeOfForm(value);
			}
			if (type != TYPE_NONE && value.length() > 0) {
				card.cardItems.add(new CardItem(type, value));
			}
		}
		return card;
	}

	private static int typeOfLabel(String label) {
		String l = label.toLowerCase();
		if (l.contains("手机") || l.contains("移动") || l.startsWith("mobile") || l.startsWith("cell")) {
			return TYPE_MOBILE;
		}
		if (l.contains("办公") || l.contains("单位电话") || l.startsWith("office") || l.startsWith("work")) {
			return TYPE_WORK_TEL;
		}
		if (l.contains("电话") || l.contains("座机") || l.startsWith("tel") || l.startsWith("phone")) {
			return TYPE_TEL;
		}
		if (l.contains("公司") || l.contains("单位") || l.contains("店名") || l.startsWith("company")) {
			return TYPE_COMPANY;
		}
		if (l.contains("地址") || l.startsWith("add")) {
			return TYPE_ADDRESS;
		}
		if (l.contains("姓名") || l.contains("名字") || l.contains("联系人") || l.equals("name")) {
			return TYPE_NAME;
		}
		return TYPE_NONE;
	}

	private static int typeOfForm(String value) {
		String digits = value.replaceAll("[\\s\\-()（）]", "");
		if (MOBILE.matcher(digits).matches()) {
			return TYPE_MOBILE;
		}
		if (TEL.matcher(digits).matches()) {
			return TYPE_TEL;
		}
		if (COMPANY.matcher(value).find()) {
			return TYPE_COMPANY;
		}
		if (ADDRESS.matcher(value).find()) {
			return TYPE_ADDRESS;
		}
		if (PERSON.matcher(value).matches() && !TITLE.matcher(value).find()) {
			return TYPE_NAME;
		}
		return TYPE_NONE;
	}
}
