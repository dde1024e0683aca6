/*
 * Signs end to end through IxsaDssImpl with a scripted user and a PKCS#12 key file, then checks
 * the CMS output with Bouncy Castle. verify parses the signature and checks its first signer
 * against the shared test public key. When content is given, verify treats the signature as
 * detached. One test signs a whole document and then a precomputed digest. The other shows that
 * cancelling the file dialog ends signing with USER_CANCEL.
 */
package cz.sytebex.ixsa.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.types.DigestAlg;
import adis.www.epodpisfs.interfc.types.IxsaDigest;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.ScriptedUi;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class IxsaDssImplTest {
	@TempDir
	Path dir;

	public static SignerInformation verify(byte[] cms, byte[] content) throws Exception {
		// With content, the CMS is parsed as detached and the bytes are supplied here; with null,
		// the CMS must carry its own content.
		CMSSignedData signed = null == content ? new CMSSignedData(cms) : new CMSSignedData(new CMSProcessableByteArray(content), cms);
		// Only the first signer is checked; every signature here has one signer.
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(TestKeys.keyPair().getPublic())));
		return signer;
	}

	@Test
	void signsAFileAndADigestWithAKeyFromAPkcs12File() throws Exception {
		Path p12 = TestKeys.p12(dir.resolve("k.p12"), "heslo", TestKeys.validCert("Jan Novák"));
		IxsaAppPropertiesInterface props = ScriptedUi.props(dir.resolve("s.properties"));
		ScriptedUi user = ScriptedUi.withKeyFile(p12, "heslo");

		SignRequest fileReq = new SignRequest();
		fileReq.setDocument(new IxsaDocument("a.txt", "obsah".getBytes()));
		// Truncated to whole seconds and moved an hour back. The CMS signing time can then equal
		// it exactly, and it cannot be confused with the current time.
		Date signingDate = new Date((System.currentTimeMillis() / 1000 - 3600) * 1000);
		fileReq.setSignatureDateTime(signingDate);
		IxsaUiResult<IxsaDocument> res = new IxsaDssImpl(new IxsaAppBase()).sign(user.ui(), props, fileReq);
		assertTrue(res.isOk(), res.getErrorMessage());
		// The document signature embeds its content, so null is passed; the signingTime attribute
		// must carry the requested date.
		Attribute signingTime = verify(res.getValue().getContent(), null).getSignedAttributes().get(CMSAttributes.signingTime);
		assertEquals(signingDate, Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate());
		// withKeyFile answers "wrong" to the first prompt, whose first argument is null. The retry
		// prompt receives the failed result, whose error type must be OPEN_KEYSTORE_ERROR.
		assertEquals(IxsaUiResultErrorType.OPEN_KEYSTORE_ERROR, ((IxsaUiResult<?>) user.lastArgs("enterPassword")[0]).getErrorType());

		// The same bytes are hashed here, so the digest signature must verify as detached over
		// "obsah".
		byte[] digest = MessageDigest.getInstance("SHA-384").digest("obsah".getBytes());
		SignRequest digestReq = new SignRequest();
		digestReq.setDigest(new IxsaDigest(DigestAlg.SHA384, Base64.getEncoder().encodeToString(digest)));
		res = new IxsaDssImpl(new IxsaAppBase()).sign(ScriptedUi.withKeyFile(p12, "heslo").ui(), props, digestReq);
		assertTrue(res.isOk(), res.getErrorMessage());
		// The signer's digest algorithm OID must be that of SHA-384, the algorithm named in the
		// request.
		assertEquals("2.16.840.1.101.3.4.2.2", verify(res.getValue().getContent(), "obsah".getBytes()).getDigestAlgOID());
	}

	@Test
	void cancelInTheFileDialogEndsTheSigning() throws Exception {
		// The key file never exists; the dialog is cancelled before the file would be opened.
		ScriptedUi user = ScriptedUi.withKeyFile(dir.resolve("none.p12"), "heslo");
		user.answer("chooseFile", a -> new IxsaUiResult<File>(IxsaUiResultErrorType.USER_CANCEL, null));
		SignRequest req = new SignRequest();
		req.setDocument(new IxsaDocument("a.txt", new byte[] { 1 }));
		assertEquals(IxsaUiResultErrorType.USER_CANCEL,
				new IxsaDssImpl(new IxsaAppBase()).sign(user.ui(), ScriptedUi.props(dir.resolve("s.properties")), req).getErrorType());
	}
}
