/*
 * Checks an uploaded multipart file in two stages: the last extension of its original name must be
 * in an allowed set, and, when a system parameter equals "1", the type read from its first sixteen
 * bytes must also be in that set. The allowed set and the header-to-type table are static and
 * shared by all callers. Each check first calls initParam, which may replace either one from
 * SysCache or DictCache, so the defaults below hold only until a non-blank parameter or a
 * non-empty dictionary appears. The header type comes from hex-encoding the leading bytes and
 * taking the longest table key that is a prefix of that hex string.
 */
package org.talvefen.resource.util;

import cn.hutool.core.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talvefen.system.cache.DictCache;
import org.talvefen.system.cache.SysCache;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件类型检测
 */
public class CheckoutFileTypeUtils {
	private static final Logger log = LoggerFactory.getLogger(CheckoutFileTypeUtils.class);

	/**
	 * Maps an uppercase hex prefix of the file header to a type name; keys differ in length, so
	 * lookup picks the longest matching prefix rather than an exact hit.
	 */
	private static Map<String, String> mFileTypes = new HashMap<>();

	/**
	 * Lowercase extensions accepted both for the file name and for the type read from the header;
	 * initParam replaces this set wholesale rather than merging into it.
	 */
	private static Set<String> resFileType = new HashSet<>();

	/**
	 * 默认允许的文件扩展名
	 */
	static {
		resFileType.add("jpg");
		resFileType.add("jpeg");
		resFileType.add("png");
		resFileType.add("gif");
		resFileType.add("tif");

		resFileType.add("bmp");
		resFileType.add("doc");
		resFileType.add("docx");
		resFileType.add("ppt");
		resFileType.add("pptx");

		resFileType.add("xls");
		resFileType.add("xlsx");

		resFileType.add("txt");
		resFileType.add("pdf");
		resFileType.add("zip");

		resFileType.add("rar");
	}

	/**
	 * 配置全部文件类型检测
	 */
	static {
		mFileTypes.put("FFD8FFE0", "jpg");
		// This key is also a prefix of the jpg key above, so a header that starts with both
		// resolves to jpg under the longest-match rule.
		mFileTypes.put("FFD8FF", "jpeg");

		mFileTypes.put("89504E47", "png");
		mFileTypes.put("47494638", "gif");
		mFileTypes.put("49492A00", "tif");
		mFileTypes.put("424D", "bmp");

		mFileTypes.put("38425053", "psd");
		mFileTypes.put("41433130", "dwg"); // CAD
		mFileTypes.put("252150532D41646F6265", "ps");

		mFileTypes.put("D0CF11E0", "doc");// MS Excel / PowerPoint / Visio / MS
		// Project
		mFileTypes.put("504B0304", "docx");// zip docx xlsx pptx jar odt aab apk jar
		// xpi ipa cbr oxps odp

		mFileTypes.put("0D0A0D0A", "txt");
		mFileTypes.put("0D0A2D2D", "txt");
		mFileTypes.put("0D0AB4B4", "txt");
		mFileTypes.put("B4B4BDA8", "txt");
		mFileTypes.put("73646673", "txt");
		mFileTypes.put("32323232", "txt");
		mFileTypes.put("0D0A09B4", "txt");
		mFileTypes.put("3132330D", "txt");

		mFileTypes.put("7B5C727466", "rtf");
		mFileTypes.put("255044462D312E", "pdf");
		mFileTypes.put("3026B275", "wma");
		mFileTypes.put("57415645", "wav");
		mFileTypes.put("41564920", "avi");
		mFileTypes.put("4D546864", "mid");
		mFileTypes.put("2E524D46", "rm");

		mFileTypes.put("000001BA", "mpg");
		mFileTypes.put("000001B3", "mpg");
		mFileTypes.put("6D6F6F76", "mov");
		// This key begins with the wma key, so a header carrying both resolves to asf as the
		// longer match.
		mFileTypes.put("3026B2758E66CF11", "asf");

		mFileTypes.put("52617221", "rar");
		mFileTypes.put("1F8B08", "gz");

		mFileTypes.put("44656C69766572792D646174653A", "eml");
		mFileTypes.put("5374616E64617264204A", "mdb");
	}

	/**
	 * 根据文件头获取文件类型
	 */
	private static String getFileType(InputStream is) {
		// Sixteen bytes give 32 hex characters, enough for the longest default key (28
		// characters); a dictionary key longer than 32 characters could never match.
		byte[] b = new byte[16];
		/*
		 * int read() 从此输入流中读取一个数据字节。 int read(byte[] b) 从此输入流中将最多 b.length 个字节的数据读入一个
		 * byte 数组中。 int read(byte[] b, int off, int len)
		 * 从此输入流中将最多 len 个字节的数据读入一个 byte 数组中。
		 */
		try {
			if (is != null) {
				// A short or failed read leaves trailing zero bytes, which only a key that ends
				// in "00" can match.
				is.read(b, 0, b.length); // 读取文件中前16个字节到b中，可覆盖最长的文件头编码
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The array always has length sixteen here, so the header is never null; when no key is a
		// prefix of the header the type stays null.
		String fileHeader = getFileHeader(b);
		log.info("获取的文件头编码：{}", fileHeader);
		// 文件头编码长短不一，取作为文件头前缀的最长编码
		String fileType = null;
		int matchedLength = 0;
		// HashMap order does not change the result: only a strictly longer key replaces the match,
		// and two distinct keys of equal length cannot both prefix one header. Example: a header
		// starting FFD8FFE0 matches FFD8FF (6) and then FFD8FFE0 (8), giving jpg.
		for (Map.Entry<String, String> entry : mFileTypes.entrySet()) {
			if (fileHeader.startsWith(entry.getKey()) && entry.getKey().length() > matchedLength) {
				matchedLength = entry.getKey().length();
				fileType = entry.getValue();
			}
		}
		return fileType;
	}

	/**
	 * 获取文件编码
	 */
	private static String getFileHeader(byte[] b) {
		return bytesToHexString(b);
	}

	/**
	 * byte[] 数字转成16进制字符串
	 */
	private static String bytesToHexString(byte[] src) {
		StringBuilder builder = new StringBuilder();
		// getFileType always passes sixteen bytes, so this null branch is reached only by other
		// input.
		if (src == null || src.length <= 0) {
			return null;
		}
		String hv;
		for (byte b : src) {
			// 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写
			hv = Integer.toHexString(b & 0xFF).toUpperCase();
			// Masking with 0xFF turns a negative byte such as -1 into 255 (FF) instead of
			// FFFFFFFF; a value under 16 yields one digit, so a leading 0 keeps each byte two
			// characters wide, e.g. 10 becomes 0A, keeping keys aligned.
			if (hv.length() < 2) {
				builder.append(0);
			}
			builder.append(hv);
		}
		return builder.toString();
	}

	/**
	 * 校验文件合法性
	 */
	public static boolean checkFileByType(MultipartFile file) {
		// Configuration is reloaded before every check, so changed parameters or dictionary
		// entries take effect on the next call.
		initParam();
		boolean upFlag = false;
		if (file == null) {
			log.error("未获取到上传文件");
			return false;
		} else {
			log.info("开始校验文件合法性");
			String attachName = file.getOriginalFilename();
			if (StrUtil.isBlank(attachName)) {
				log.error("未获取到源文件名称");
				return false;
			}
			// 判断是否合法
			if (!attachName.contains(".")) {
				log.error("源文件名称不包含后缀 .");
				return false;
			}
			// 获取后缀名
			String sname = attachName.substring(attachName.lastIndexOf(".") + 1);
			// Only the text after the last dot counts, lowercased: "Report.Final.PDF" gives "pdf".
			sname = sname.toLowerCase();
			// 判断类别
			if (resFileType.contains(sname)) {
				log.info("校验文件扩展名符合要求");
				upFlag = true;
			} else {
				log.info("校验文件扩展名不符合要求");
			}
			if (upFlag) {
				//文件头校验
				log.info("获取文件头部校验开关");
				String enable = SysCache.getParamByKey("file_upload_checked_header_enable");
				// The header check runs only when the parameter is exactly "1"; otherwise the
				// extension result alone decides.
				if (StrUtil.equals(enable, "1")) {
					log.info("开始校验文件头");
					String reqFileType = null;
					try (InputStream is = file.getInputStream()) {
						reqFileType = getFileType(is);
					} catch (IOException e) {
						log.error("获取文件类型出错，错误信息={}", e.toString());
						e.printStackTrace();
					}
					// A failed stream open leaves the type null, as does a header no key matches,
					// and both reject the file. Otherwise the header type only has to be in the
					// allowed set, not equal the extension, so a file named .jpg whose header
					// reads png passes when both are allowed.
					if (StrUtil.isBlank(reqFileType) || "null".equals(reqFileType)) {
						log.error("获取文件类型出错,从文件头中未获取到文件扩展名");
						return false;
					}
					//判断 文件头与符合条件的扩展名是否匹配
					upFlag = resFileType.contains(reqFileType);
				}
			}
		}
		return upFlag;
	}

	/**
	 * 初始化参数
	 */
	private static void initParam() {
		// A non-blank parameter replaces the allowed set: after lowercasing and convertString,
		// "JPG，png.pdf" becomes "jpg,png,pdf" and splits into three entries; spaces are not
		// trimmed, so " png" would be a separate entry.
		String fileUploadChecked = SysCache.getParamByKey("file_upload_checked_type");
		if (StrUtil.isNotBlank(fileUploadChecked)) {
			fileUploadChecked = fileUploadChecked.toLowerCase();
			fileUploadChecked = convertString(fileUploadChecked);
			String[] split = fileUploadChecked.split(",");
			if (split.length > 0) {
				resFileType = new HashSet<>(Arrays.asList(split));
			}
		}
		//字典map文件头
		Map<String, String> mapKeyAndValue = DictCache.getKeyValueMap("file_upload_checked_header");
		// The dictionary map is used as given, so its keys must be uppercase hex to match the
		// output of getFileHeader.
		if (mapKeyAndValue != null && mapKeyAndValue.size() > 0) {
			mFileTypes = mapKeyAndValue;
		}
	}

	/**
	 * 转换字符串，去除换行，并将全角逗号、句点统一为逗号，全角冒号转为半角冒号
	 */
	private static String convertString(String str) {
		if (StrUtil.isBlank(str)) {
			return "";
		}
		str = str.replaceAll("[\\r\\n]", "");
		str = str.replace("，", ",");
		// Plain dots become separators too, so no allowed entry can contain a dot.
		str = str.replace(".", ",");
		str = str.replace("：", ":");
		return str;
	}
}
