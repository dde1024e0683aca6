/*
 * Mutable holder of a file name and its bytes for a signing task. The array is stored and returned
 * exactly as given, without a copy, so the caller and this object share it.
 */
package adis.www.epodpisfs.interfc.types;

/**
 * epodpisfs|ix:signTask - podepisovaný nebo podepsaný dokument (jméno souboru a obsah)
 */
public class IxsaDocument {
	private String fileName;
	private byte[] content;

	public IxsaDocument() {
		super();
	}

	public IxsaDocument(String fileName, byte[] content) {
		super();
		this.fileName = fileName;
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getContent() {
		return content;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
