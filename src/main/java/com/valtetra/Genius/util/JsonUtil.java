/*
 * Turns JSON response strings into the app's bean objects and lists, and recolours HTML content
 * for display. Most list parsers read a top-level object, check that its "data" value is a
 * JSONArray, and build one bean per element. If "data" holds anything else, they return an empty
 * list. A JSONException stops parsing part-way and returns what was built so far, so callers get a
 * partial list or a half-filled bean instead of an exception. ToTxt and split read the shared
 * PublicVariable.isNight flag to choose night or day colours.
 */
package com.valtetra.Genius.util;

import android.util.Log;

import com.valtetra.Genius.bean.AD;
import com.valtetra.Genius.bean.City;
import com.valtetra.Genius.bean.CollectsItem;
import com.valtetra.Genius.bean.Comment;
import com.valtetra.Genius.bean.EncyTypeList;
import com.valtetra.Genius.bean.InfoContent;
import com.valtetra.Genius.bean.InfoType;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.bean.Result;
import com.valtetra.Genius.bean.SearchItem;
import com.valtetra.Genius.bean.ShareItem;
import com.valtetra.Genius.bean.UserInformation;
import com.valtetra.Genius.control.PublicVariable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * 解析行业类型列表
	 */
	public static ArrayList<InfoType> GetIndustyTypes(String jsonString) {
		ArrayList<InfoType> list = new ArrayList<InfoType>();

		JSONArray jsonarr = null;
		try {
			// The input here is a bare JSON array, not an object with a "data" field as in the
			// other list parsers.
			jsonarr = new JSONArray(jsonString);
			int num = jsonarr.length();
			for (int i = 0; i < num; i++) {
				JSONObject json = jsonarr.getJSONObject(i);
				int id = json.getInt("id");
				String title = json.getString("title");
				InfoType type = new InfoType();
				type.typeId = id;
				type.typeName = title;
				list.add(type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Each collect needs title, update_time, channel_type and id. The first element missing any of
	 * these ends the loop, and the items before it are kept.
	 */
	public static ArrayList<CollectsItem> getAllCollects(String jsonString) {
		ArrayList<CollectsItem> collects = new ArrayList<CollectsItem>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			// The runtime class name shows whether "data" is an array. An object, string or null
			// there skips the loop and gives an empty list. A missing "data" key throws and also
			// gives an empty list.
			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonarr = json.getJSONArray("data");

				for (int i = 0; i < jsonarr.length(); i++) {
					CollectsItem collect = new CollectsItem();
					JSONObject jsonchild = jsonarr.getJSONObject(i);
					collect.title = jsonchild.getString("title");
					collect.time = jsonchild.getString("update_time");
					collect.type = jsonchild.getString("channel_type");
					collect.id = jsonchild.getInt("id");
					collects.add(collect);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collects;
	}

	/**
	 * isIndustry only chooses channelId. Every other field comes from the element itself, and a
	 * missing key in one element drops that element and all later ones.
	 */
	public static ArrayList<Information> getAllInformations(String jsonString,
															boolean isIndustry) {
		ArrayList<Information> list = new ArrayList<Information>();

		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonarr = json.getJSONArray("data");

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonchild = jsonarr.getJSONObject(i);
					String s = jsonchild.getString("content_picurl");
					Information information = new Information();
					// 按图片数量决定列表项类型
					if (s.equals("")) {
						information.typeId = 1;
					} else {
						String[] split = s.split(",");
						if (split.length > 3) {
							information.typeId = 4;
						} else {
							information.typeId = split.length + 1;
						}
					}
					// Later checks overwrite earlier ones, so slide beats hot and hot beats red.
					// For example, is_red=1 with is_hot=1 gives label 2. A slide also forces
					// typeId 0, overriding the picture-based type.
					if (jsonchild.getInt("is_red") == 1) {
						information.label = 3;
					}
					if (jsonchild.getInt("is_hot") == 1) {
						information.label = 2;
					}
					if (jsonchild.getInt("is_slide") == 1) {
						information.label = 1;
						information.typeId = 0;
					}

					information.id = jsonchild.getInt("id");
					Log.e("id********", "id=" + information.id);
					information.categoryId = jsonchild.getLong("category_id");
					information.categoryName = jsonchild
							.getString("category_name");
					information.title = jsonchild.getString("title");
					information.abstractContent = jsonchild
							.getString("abstract");
					information.source = jsonchild.getString("source");
					information.picAddress = jsonchild
							.getString("content_picurl");
					information.readNum = jsonchild.getInt("click");
					information.commendNum = jsonchild.getInt("commentNum");
					information.linkAddress = jsonchild.getString("link_url");
					information.publishTime = jsonchild.getString("add_time");
					if (isIndustry) {
						information.channelId = 1;
					} else {
						information.channelId = 11;
					}
					Log.e("Publish_time", information.publishTime);
					// An empty link_url is replaced by a fixed site address, so every parsed item
					// has a non-empty link.
					if (information.linkAddress.equals("")) {
						information.linkAddress = "http://www.company.example/";
					}
					list.add(information);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	public static ArrayList<SearchItem> getSearchResult(String jsonString) {
		ArrayList<SearchItem> searchItems = new ArrayList<SearchItem>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonarr = json.getJSONArray("data");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonchild = jsonarr.getJSONObject(i);
					// The id is read as an int and widened to long for SearchItem.
					long id = jsonchild.getInt("id");
					String title = jsonchild.getString("title");
					SearchItem searchItem = new SearchItem(title, id);

					searchItems.add(searchItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchItems;
	}

	/**
	 * "data" must be a JSON object. If it is not, the method returns an InfoContent with none of
	 * its fields set. isInformation is unboxed, so passing null throws NullPointerException, which
	 * is not caught.
	 */
	public static InfoContent getInformationContent(String jsonString,
													Boolean isInformation) {
		InfoContent info = new InfoContent();
		JSONObject json = null;
		JSONObject data = null;
		try {
			json = new JSONObject(jsonString);
			data = json.getJSONObject("data");

			info.content = data.getString("content");

			Log.e("info.content", info.content);

			// These reads run in order, so a missing isPraise leaves isCollect and share unset.
			info.isPraise = data.getBoolean("isPraise");
			info.isCollect = data.getBoolean("isCollect");

			info.share = new ShareItem();
			if (isInformation) {
				info.share.webUrl = data.getString("link_url");
			}
			info.share.title = data.getString("title");
			info.share.describe = data.getString("zhaiyao");
			info.share.pictrueAddress = data.getString("content_picurl");
			// A null or empty share URL falls back to the fixed site address. This covers the case
			// where link_url was not read because isInformation was false. If an earlier read
			// threw, this fallback is skipped too.
			if (info.share.webUrl != null) {
				if (info.share.webUrl.equals("")) {
					info.share.webUrl = "http://www.company.example/";
				}
			} else {
				info.share.webUrl = "http://www.company.example/";
			}
			// Keeps the share picture address non-null once parsing reaches this point.
			if (info.share.pictrueAddress == null) {
				info.share.pictrueAddress = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Related items sit under data.relatedtolist. Only id, title and img_url are filled, and the
	 * image URL is not given a host prefix here.
	 */
	public static ArrayList<Information> getRelatedInfoList(String jsonString) {
		ArrayList<Information> relatedList = new ArrayList<Information>();
		JSONObject json = null;
		JSONObject data = null;
		try {
			json = new JSONObject(jsonString);
			data = json.getJSONObject("data");

			if (data.get("relatedtolist").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray relatedarray = data.getJSONArray("relatedtolist");

				for (int i = 0; i < relatedarray.length(); i++) {
					JSONObject child = relatedarray.getJSONObject(i);
					Information info = new Information();
					info.id = child.getLong("id");
					info.title = child.getString("title");
					info.picAddress = child.getString("img_url");

					relatedList.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return relatedList;
	}

	/**
	 * Takes an already-extracted array, which must not be null because array.length() is called
	 * outside any null check. Comments keep array order, and a malformed element ends the list at
	 * that point.
	 */
	public static ArrayList<Comment> getInformationComment(JSONArray array) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject child = array.getJSONObject(i);
				Comment comchild = new Comment();
				comchild.photoAddress = child.getString("avatar");
				comchild.userName = child.getString("user_name");
				comchild.userId = child.getLong("user_id");
				comchild.addTime = child.getString("add_time");
				comchild.content = child.getString("content");
				comchild.id = child.getLong("id");

				comments.add(comchild);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * Unlike its siblings, this method catches every Exception, so runtime errors while reading an
	 * element also end in a partial list.
	 */
	public static ArrayList<Information> getAllEncy(String jsonString) {
		ArrayList<Information> items = new ArrayList<Information>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);

			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonarr = json.getJSONArray("data");

				for (int i = 0; i < jsonarr.length(); i++) {
					Information item = new Information();
					JSONObject jsonchild = jsonarr.getJSONObject(i);
					item.id = jsonchild.getLong("id");
					item.title = jsonchild.getString("title");
					String s = jsonchild.getString("img_url");
					if (s.startsWith("http://")) {
						item.picAddress = s;
					} else {
						item.picAddress = "http://images.example" + s;
					}
					item.abstractContent = jsonchild.getString("abstract");
					item.linkAddress = jsonchild.getString("link_url");

					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Builds InfoType entries from data[].id and title. The id is read as a long here, while
	 * GetIndustyTypes reads it as an int.
	 */
	public static ArrayList<InfoType> getInfoType(String jsonString) {
		ArrayList<InfoType> types = new ArrayList<InfoType>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonarr = json.getJSONArray("data");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject child = jsonarr.getJSONObject(i);
					InfoType type = new InfoType();
					type.typeId = child.getLong("id");
					type.typeName = child.getString("title");
					types.add(type);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return types;
	}

	public static ArrayList<City> getCitys(String jsonString) {
		ArrayList<City> citys = new ArrayList<City>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject child = jsonArray.getJSONObject(i);
					City city = new City();
					city.id = child.getInt("id");
					city.title = child.getString("title");
					citys.add(city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return citys;
	}

	/**
	 * result is stored before msg is read, so a response without "msg" still returns its result
	 * code with msg unset.
	 */
	public static Result getResult(String jsonString) {
		Result re = new Result();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			re.result = json.getInt("result");
			re.msg = json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * Returns 0 when parsing fails, so a parse failure looks the same as a response whose result
	 * is 0.
	 */
	public static int getCommentResult(String jsonString) {
		JSONObject json = null;
		int result = 0;
		try {
			json = new JSONObject(jsonString);
			result = json.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "" when the string is not JSON or has no "msg".
	 */
	public static String getCommentResultShow(String jsonString) {
		JSONObject json = null;
		String result = "";
		try {
			json = new JSONObject(jsonString);
			result = json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static UserInformation getUserInformation(String jsonString) {
		UserInformation user = new UserInformation();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			// Only the first element of "data" is read. An empty array throws and returns a blank
			// UserInformation.
			JSONArray array = json.getJSONArray("data");
			JSONObject child = array.getJSONObject(0);
			user.picAddress = child.getString("avatar");
			user.username = child.getString("username");
			user.email = child.getString("email");
			user.nickName = child.getString("nickname");
			user.sex = child.getString("sex");
			user.abstractContent = child.getString("userdesc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * A result of 0 means success and gives true. Any other code, or a parse failure, gives false.
	 */
	public static boolean updateUserInformationResult(String jsonString) {
		JSONObject json = null;
		boolean b = false;
		try {
			json = new JSONObject(jsonString);
			int i = json.getInt("result");
			if (i == 0) {
				b = true;
			} else {
				b = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 消除HTML标签
	 */
	public static String ToTxt(String html) {
		// Replacement order matters. Line breaks are converted before entities are decoded, so
		// "&lt;br&gt;" becomes a literal "<br>", not a newline.
		html = html.replace("&nbsp;", " ");
		html = html.replace("<br>", "\r\n");
		html = html.replace("<br>", "\n");
		// Only the exact forms "<br>" and "<br />" become line breaks. Other spellings stay in the
		// text.
		html = html.replace("<br />", "\n");
		html = html.replace("<br />", "\r\n");
		// &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
		html = html.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&");
		// This runs after decoding, so an encoded "&lt;p&gt;" is removed as well.
		html = html.replace("<p>", "").replace("</p>", "");

		// Only the exact text "background:#000000" or "color:#000000", with no spaces, is matched.
		// Night mode switches to dark grey background and light grey text. Day mode uses a light
		// grey background and keeps black text.
		if (PublicVariable.isNight) {
			html = html.replace("background:#000000", "background:#282828");
			html = html.replace("color:#000000", "color:#b2b2b2");
		} else {
			html = html.replace("background:#000000", "background:#e3e2e7");
			html = html.replace("color:#000000", "color:#000000");
		}

		return html;
	}

	/**
	 * Re-themes every colour written after a "background" or "color" token. It splits on the
	 * token, drops the 8 characters after each occurrence (the length of ":#000000"), and rejoins
	 * the pieces with the themed declaration. In day mode, "a background:#123456;b" splits into "a
	 * " and ":#123456;b", which becomes ";b", giving "a background:#e3e2e7;b". Every occurrence
	 * must be followed by at least 8 characters, or substring throws.
	 */
	private static String split(String content) {
		String[] s = content.split("background");
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < s.length; i++) {
			s[i] = s[i].substring(8, s[i].length());
		}
		for (int i = 0; i < s.length - 1; i++) {
			if (PublicVariable.isNight) {
				sb.append(s[i] + "background:#282828");
			} else {
				sb.append(s[i] + "background:#e3e2e7");
			}
		}
		sb.append(s[s.length - 1]);
		// The background pass runs first, and its inserted text contains no "color" token, so the
		// second pass only touches the original colour declarations.
		s = sb.toString().split("color");

		StringBuilder sb2 = new StringBuilder();
		for (int i = 1; i < s.length; i++) {
			s[i] = s[i].substring(8, s[i].length());
		}
		for (int i = 0; i < s.length - 1; i++) {
			if (PublicVariable.isNight) {
				sb2.append(s[i] + "color:#b2b2b2");
			} else {
				sb2.append(s[i] + "color:#000000");
			}
		}
		sb2.append(s[s.length - 1]);

		return sb2.toString();
	}

	/**
	 * 获取常识百科推荐列表
	 */
	public static ArrayList<Information> getEncyRecommend(String jsonString) {
		ArrayList<Information> list = new ArrayList<Information>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonarr = json.getJSONArray("data");

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject child = jsonarr.getJSONObject(i);
					Information info = new Information();
					info.id = child.getLong("id");
					info.title = child.getString("title");
					// Same host-prefix rule as in getAllEncy.
					String s = child.getString("img_url");
					if (s.startsWith("http://")) {
						info.picAddress = s;
					} else {
						info.picAddress = "http://images.example" + s;
					}
					info.abstractContent = child.getString("abstract");
					info.linkAddress = child.getString("link_url");

					list.add(info);
					// Logs each parsed item after it is added to the list.
					Log.e("JsonUtil", "info.id= " + info.id + ";"
							+ "info.title= " + info.title + ";"
							+ "info.picAddress=" + info.picAddress + ";"
							+ "info.abstractContent=" + info.abstractContent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns categories keyed by title, so a later category with a duplicate title replaces the
	 * earlier one. HashMap iteration does not keep the server's order.
	 */
	public static HashMap<String, EncyTypeList> getEncyList(String jsonString) {
		HashMap<String, EncyTypeList> list = new HashMap<String, EncyTypeList>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			if (json.get("data").getClass().toString()
					.equals("class org.json.JSONArray")) {
				JSONArray jsonarr = json.getJSONArray("data");

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject child = jsonarr.getJSONObject(i);
					EncyTypeList type = new EncyTypeList();
					type.id = child.getLong("id");
					type.name = child.getString("title");

					// A category whose "list" is not an array is left out of the map, because put
					// happens only inside this branch.
					if (child.get("list").getClass().toString()
							.equals("class org.json.JSONArray")) {
						JSONArray childArray = child.getJSONArray("list");
						type.informations = new ArrayList<Information>();

						for (int j = 0; j < childArray.length(); j++) {
							Information info = new Information();
							JSONObject arrayItem = childArray.getJSONObject(j);
							info.id = arrayItem.getLong("id");
							info.title = arrayItem.getString("title");
							String s = arrayItem.getString("img_url");
							if (s.startsWith("http://")) {
								info.picAddress = s;
							} else {
								info.picAddress = "http://images.example" + s;
							}
							// In this nested list the summary comes from "zhaiyao", not
							// "abstract".
							info.abstractContent = arrayItem
									.getString("zhaiyao");
							info.linkAddress = arrayItem.getString("link_url");

							type.informations.add(info);
						}

						list.put(type.name, type);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * "data" is read as one comma-separated string of image paths, not as an array. Each relative
	 * path gets the image host, and each AD is built with null as its first argument.
	 * JSONException is swallowed silently, which gives an empty or partial list.
	 */
	public static ArrayList<AD> getAds(String content) {
		ArrayList<AD> arrayList = new ArrayList<AD>();

		String data;
		try {
			data = new JSONObject(content).getString("data");

			if (data != null && !data.equals("")) {
				String[] s = data.split(",");
				for (int i = 0; i < s.length; i++) {
					if (!s[i].startsWith("http://")) {
						s[i] = "http://images.example" + s[i];
					}
					arrayList.add(new AD(null, s[i]));
					Log.e("ad address", s[i]);
				}
			}
		} catch (JSONException e) {
		}
		return arrayList;
	}
}
