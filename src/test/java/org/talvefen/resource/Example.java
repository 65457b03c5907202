/*
 * Command-line demo that reads each path argument's bytes into a mock multipart file, runs the
 * file type check and prints the name with its result. For each file that passes, it builds a
 * Record and prints the RecordVO returned by the wrapper.
 */
package org.talvefen.resource;

import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.mock.web.MockMultipartFile;
import org.talvefen.resource.entity.Record;
import org.talvefen.resource.util.CheckoutFileTypeUtils;
import org.talvefen.resource.vo.RecordVO;
import org.talvefen.resource.wrapper.RecordWrapper;

/**
 * 示例：校验给定的文件，并将通过校验的文件包装为 RecordVO
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Only passing files consume an id, so if the second of three files fails, the other two
		// get ids 1 and 2.
		long id = 1;
		for (String arg : args) {
			Path path = Path.of(arg);
			String fileName = path.getFileName().toString();
			// The content type is null, and the original filename is the path's last segment.
			MockMultipartFile file = new MockMultipartFile("file", fileName, null, Files.readAllBytes(path));
			boolean passed = CheckoutFileTypeUtils.checkFileByType(file);
			System.out.println(fileName + " " + passed);
			if (passed) {
				Record record = new Record();
				record.setId(id++);
				record.setName(fileName);
				RecordVO recordVO = RecordWrapper.build().entityVO(record);
				System.out.println("RecordVO id=" + recordVO.getId() + " name=" + recordVO.getName());
			}
		}
	}
}
