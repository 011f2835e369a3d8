/*
 * Gives read-only access to a bundled address SQLite database. The constructor copies the asset
 * named address into a file under the app root path and opens that copy read-only in base.
 * getProvices, getCitys and getDistricts each query one table through base and map its rows to
 * entity objects. getCitys also derives an A–Z index letter from each city name's pinyin. close
 * releases the database, so queries belong after a successful constructor and before close.
 */
package com.welrerex.edui.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrerex.edui.entity.SimpleAddressEntity;
import com.welrerex.edui.ui.publish.site.pinyincity.CharacterParser;
import com.welrerex.edui.ui.publish.site.pinyincity.SortModel;
import com.welrerex.universallib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressUtil {

	SQLiteDatabase base;
	private CharacterParser characterParser = new CharacterParser();
	/**
	 * The copy is rewritten on every construction because inputstreamtofile overwrites the file.
	 * Any failure is only printed and leaves base null, which close() allows for.
	 */
	public AddressUtil(Context context) {
		try {
			File file = new File(
					FileUtils.getRootPath() + "/address");
			if (!file.exists()) {
				file.createNewFile();
			}
			// 得到assets中的数据库数据流
			InputStream is = context.getAssets()
					.open("address");
			// 将数据流写入文件中
			inputstreamtofile(is, file);
			base = SQLiteDatabase.openDatabase(
					file.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream in 8192-byte chunks until read returns -1, then closes both streams;
	 * errors are printed, not rethrown.
	 */
	private void inputstreamtofile(InputStream ins, File file) {
		try {
			OutputStream os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[8192];
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every province row in query order, with id and name read as strings; an empty table
	 * gives an empty list.
	 */
	public List<SimpleAddressEntity> getProvices() {
		List<SimpleAddressEntity> list = new ArrayList<SimpleAddressEntity>();
		Cursor cr = base.query("fch_province", new String[]{"provinceId","provinceName"},
				null, null, null, null, null);
		while(cr.moveToNext()){
			SimpleAddressEntity sae = new SimpleAddressEntity();
			sae.setId(cr.getString(0));
			sae.setName(cr.getString(1));
			list.add(sae);
		}
		cr.close();
		return list;
	}
	
	public List<SortModel> getCitys() {
		List<SortModel> list = new ArrayList<SortModel>();
		Cursor cr = base.query("City", new String[]{"Id","Name"},
				null, null, null, null, null);
		while(cr.moveToNext()){
			SortModel sae = new SortModel();
			sae.setId(cr.getString(0));
			sae.setName(cr.getString(1));
			String pinyin = characterParser.getSelling(cr.getString(1).toString());  
			// The sort letter is the upper-cased first character of the name's pinyin. A name
			// whose pinyin starts with b gets B, and anything outside A–Z, such as a digit, falls
			// to #.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				sae.setSortLetters(sortString.toUpperCase());
			} else {
				sae.setSortLetters("#");
			}
			list.add(sae);
		}
		cr.close();
		return list;
	}
	
	/**
	 * Returns only districts whose CityId equals cityId, each tagged with that id as parent; an
	 * unknown id gives an empty list. No sort letter is set here.
	 */
	public List<SortModel> getDistricts(String cityId) {
		List<SortModel> list = new ArrayList<SortModel>();
		Cursor cr = base.query("District", new String[]{"Id","Name"},
				"CityId=?", new String[]{cityId}, null, null, null);
		while(cr.moveToNext()){
			SortModel sae = new SortModel();
			sae.setId(cr.getString(0));
			sae.setName(cr.getString(1));
			sae.setParentId(cityId);
			list.add(sae);
		}
		cr.close();
		return list;
	}
	
	public void close(){
		// base is null when the constructor failed, so the guard lets close run anyway.
		if(base != null){
			base.close();
		}
	}
}
