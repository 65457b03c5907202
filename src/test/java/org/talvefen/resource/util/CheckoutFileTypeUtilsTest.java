/*
 * Tests the upload check with in-memory multipart files. Allowed extensions with matching leading
 * bytes pass regardless of the extension's case. A null file, a blank or extensionless name, a
 * disallowed extension, or content that does not match its extension all fail.
 */
package org.talvefen.resource.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class CheckoutFileTypeUtilsTest {

	/**
	 * Leading bytes the check accepts for a .jpg or .JPG name. They are reused in the refusal
	 * cases, so there only the name varies.
	 */
	private static final byte[] JPG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00};

	@Test
	void acceptsAllowedExtensionWithMatchingHeader() {
		assertTrue(CheckoutFileTypeUtils.checkFileByType(new MockMultipartFile("file", "photo.JPG", null, JPG)));
		byte[] pdf = "%PDF-1.4\n".getBytes(StandardCharsets.UTF_8);
		assertTrue(CheckoutFileTypeUtils.checkFileByType(new MockMultipartFile("file", "doc.pdf", null, pdf)));
		assertTrue(CheckoutFileTypeUtils.checkFileByType(new MockMultipartFile("file", "pic.bmp", null, new byte[] {0x42, 0x4D, 0x36})));
	}

	@Test
	void refusesMissingOrDisallowedFiles() {
		assertFalse(CheckoutFileTypeUtils.checkFileByType(null));
		assertFalse(CheckoutFileTypeUtils.checkFileByType(new MockMultipartFile("file", " ", null, JPG)));
		assertFalse(CheckoutFileTypeUtils.checkFileByType(new MockMultipartFile("file", "photo", null, JPG)));
		assertFalse(CheckoutFileTypeUtils.checkFileByType(new MockMultipartFile("file", "run.exe", null, JPG)));
		byte[] text = "hello".getBytes(StandardCharsets.UTF_8);
		// The name matches an accepted case, but the content is text, which shows that the
		// extension alone is not enough.
		assertFalse(CheckoutFileTypeUtils.checkFileByType(new MockMultipartFile("file", "photo.jpg", null, text)));
	}
}
