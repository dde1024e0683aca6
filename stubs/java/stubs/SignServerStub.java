/*
 * STAND-IN for the signing task server (not the real server): an HTTPS server on this machine that
 * keeps sign tasks in memory and serves the REST API that IxsClient calls under /sign/pub/api/v1.
 * It also has the portal's side: "create" makes a task through IxsClient.createNew, "show" reads a
 * task back with its response.
 *
 *   serve [--port 443] [--host adisspr.mfcr.cz] [--min-api 1] [--pkcs stubs/pkcs.tsv] [--truststore target/stub-trust.p12]
 *   create [--host adisspr.mfcr.cz] (--file FILE | --digest BASE64 --alg SHA256) [--flags qc,ik,mfca] [--meta KEY=VALUE]...
 *   show [--out SIGNED_FILE] ID
 */
package stubs;

import adis.www.epodpisfs.client.IxsAbstractClient;
import adis.www.epodpisfs.client.IxsClient;
import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.client.IxsTaskId;
import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignRequestCertCriteria;
import adis.www.epodpisfs.interfc.SignRequestCertCriteriaFlags;
import adis.www.epodpisfs.interfc.SignTask;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;
import adis.www.epodpisfs.interfc.WelcomeResponse;
import adis.www.epodpisfs.interfc.types.DigestAlg;
import adis.www.epodpisfs.interfc.types.IxsaDigest;
import adis.www.epodpisfs.interfc.types.IxsaDocument;
import adis.www.epodpisfs.interfc.types.OperacniSystem;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class SignServerStub {
	public static final String PREFIX = "/sign/pub/api/v1";
	/** Names the server's certificate is issued for (the hosts of stubs/hosts). */
	static final String[] DNS_NAMES = { "adisspr.mfcr.cz", "sign-test.example", "*.mfcr.cz", "localhost" };

	private final Gson gson = IxsAbstractClient.prepareGsonBuilder().create();
	private final Map<String, SignTask> tasks = new ConcurrentHashMap<>();
	private final String host;
	private final int minApiVersion;
	private final List<KonfiguracePKCS11Knihovny> pkcsTable = new ArrayList<>();
	private HttpsServer server;

	public SignServerStub(String host, int minApiVersion, Path pkcsTable) throws IOException {
		this.host = host;
		this.minApiVersion = minApiVersion;
		if (null != pkcsTable)
			for (String line : Files.readAllLines(pkcsTable)) {
				String[] c = line.split("\t", -1);
				if (!line.startsWith("#") && c.length >= 6)
					this.pkcsTable.add(new KonfiguracePKCS11Knihovny(OperacniSystem.valueOf(c[0]), c[1], c[4], c[3].isEmpty() ? null : c[3], c[2], true, c[5]));
			}
	}

	/** Starts on 127.0.0.1:port and writes a truststore (password changeit) holding its certificate. */
	public SignServerStub start(int port, Path truststore) throws Exception {
		KeyPair kp = rsaKeyPair();
		GeneralName[] dns = new GeneralName[DNS_NAMES.length];
		for (int i = 0; i < dns.length; i++)
			dns[i] = new GeneralName(GeneralName.dNSName, DNS_NAMES[i]);
		X509Certificate cert = selfSigned(kp, "sign server stand-in", dns);
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("server", kp.getPrivate(), pw, new Certificate[] { cert });
		KeyStore ts = KeyStore.getInstance("PKCS12");
		ts.load(null, null);
		ts.setCertificateEntry("server", cert);
		try (OutputStream os = Files.newOutputStream(truststore)) {
			ts.store(os, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PREFIX, this::handle);
		server.start();
		return this;
	}

	static KeyPair rsaKeyPair() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		return gen.generateKeyPair();
	}

	/** A certificate of the key pair, issued to itself, valid from yesterday for a year, with the given alternative names if any. */
	static X509Certificate selfSigned(KeyPair kp, String cn, GeneralName... altNames) throws Exception {
		X500Name name = new X500Name("CN=" + cn);
		var builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.currentTimeMillis()), new Date(System.currentTimeMillis() - 86_400_000L),
				new Date(System.currentTimeMillis() + 365 * 86_400_000L), name, kp.getPublic());
		if (altNames.length > 0)
			builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(altNames));
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().substring(PREFIX.length()).split("/");
		String method = ex.getRequestMethod();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object answer;
		int status = 200;
		if ("GET".equals(method) && path.length == 3 && "welcome".equals(path[1])) {
			answer = welcome(Integer.parseInt(path[2]));
		} else if ("POST".equals(method) && path.length == 2 && "sign_tasks".equals(path[1])) {
			SignTask task = gson.fromJson(body, SignTask.class);
			task.setId(IxsTaskId.createNewId(IxsServerBase.createByHost(host)));
			task.setRequestDateTime(new Date());
			tasks.put(task.getId(), task);
			answer = task;
		} else if ("GET".equals(method) && path.length == 3 && "sign_tasks".equals(path[1])) {
			// an unknown id answers an empty task, which the app reports as not found
			answer = tasks.get(path[2]);
		} else if ("PUT".equals(method) && path.length == 3 && "sign_tasks".equals(path[1]) && tasks.containsKey(path[2])) {
			SignTask task = tasks.get(path[2]);
			task.setResponse(gson.fromJson(body, SignTask.class).getResponse());
			task.setResponseDateTime(new Date());
			answer = task;
		} else if ("GET".equals(method) && path.length == 4 && "pkcs".equals(path[1])) {
			answer = pkcs(OperacniSystem.valueOf(path[2]), path[3]);
		} else {
			status = 404;
			answer = "unknown request " + method + " " + ex.getRequestURI();
		}
		byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	WelcomeResponse welcome(int apiVersion) {
		WelcomeResponse res = new WelcomeResponse();
		res.setCanContinue(apiVersion >= minApiVersion);
		if (!res.getCanContinue()) {
			res.getMeta().add(kv("Chyba", String.format("Aplikace ePodpisFS (API verze %d) není aktuální, nejnižší podporovaná je %d.", apiVersion, minApiVersion)));
			res.getMeta().add(kv("Doporučení", "Nainstalujte aktuální verzi aplikace ePodpisFS."));
		}
		return res;
	}

	KonfiguracePKCS11Knihovny pkcs(OperacniSystem os, String atr) {
		for (KonfiguracePKCS11Knihovny k : pkcsTable)
			if (k.getOperacniSystem() == os && k.getAtr().equalsIgnoreCase(atr))
				return k;
		KonfiguracePKCS11Knihovny none = new KonfiguracePKCS11Knihovny();
		none.setOperacniSystem(os);
		none.setAtr(atr);
		return none;
	}

	static SignTaskMetadataKV kv(String key, String value) {
		SignTaskMetadataKV kv = new SignTaskMetadataKV();
		kv.setKey(key);
		kv.setValue(value);
		return kv;
	}

	/** The portal's side: a new task for a file or a digest, with certificate criteria and metadata. */
	public static SignTask createTask(String host, Path file, String digestB64, String alg, String flags, List<SignTaskMetadataKV> meta) throws IOException {
		SignRequest req = new SignRequest();
		if (null != file)
			req.setDocument(new IxsaDocument(file.getFileName().toString(), Files.readAllBytes(file)));
		if (null != alg)
			req.setDigest(new IxsaDigest(DigestAlg.forName(alg), digestB64));
		if (null != flags) {
			SignRequestCertCriteriaFlags f = new SignRequestCertCriteriaFlags();
			f.setContainsQcStatementQcCompliance(flags.contains("qc") ? Boolean.TRUE : null);
			f.setContainsIkMPSV(flags.contains("ik") ? Boolean.TRUE : null);
			f.setContainsIssuerMFCA(flags.contains("mfca") ? Boolean.TRUE : null);
			SignRequestCertCriteria cri = new SignRequestCertCriteria();
			cri.setFlags(f);
			req.setCertificateCriteria(cri);
		}
		return IxsClient.clientCreate(IxsServerBase.createByHost(host)).createNew(null, req, meta);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<>();
		List<SignTaskMetadataKV> meta = new ArrayList<>();
		String last = null;
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("--") && i + 1 < args.length) {
				String value = args[++i];
				if ("--meta".equals(args[i - 1]))
					meta.add(kv(value.split("=", 2)[0], value.split("=", 2)[1]));
				else
					opt.put(args[i - 1], value);
			} else
				last = args[i];
		}
		String host = opt.getOrDefault("--host", "adisspr.mfcr.cz");
		Gson pretty = IxsAbstractClient.prepareGsonBuilder().setPrettyPrinting().create();
		switch (args.length > 0 ? args[0] : "") {
		case "serve":
			new SignServerStub(host, Integer.parseInt(opt.getOrDefault("--min-api", "1")), Paths.get(opt.getOrDefault("--pkcs", "stubs/pkcs.tsv")))
					.start(Integer.parseInt(opt.getOrDefault("--port", "443")), Paths.get(opt.getOrDefault("--truststore", "target/stub-trust.p12")));
			System.out.println("sign server stand-in on https://" + host + PREFIX);
			break;
		case "create":
			String file = opt.get("--file");
			System.out.println(createTask(host, null == file ? null : Paths.get(file), opt.get("--digest"), opt.get("--alg"), opt.get("--flags"), meta).getId());
			break;
		case "show":
			SignTask task = IxsClient.clientCreate(IxsTaskId.ixsServerBaseByIxsTaskId(last)).getTask(IxsTaskId.getTaskIdWithoutPrefix(last));
			if (null != opt.get("--out") && null != task && null != task.getResponse() && null != task.getResponse().getSignedDocument())
				Files.write(Paths.get(opt.get("--out")), task.getResponse().getSignedDocument().getContent());
			System.out.println(pretty.toJson(task));
			break;
		default:
			System.err.println("usage: serve [--port N] [--host H] [--min-api N] [--pkcs FILE] [--truststore FILE] | create [--host H] (--file F | --digest B64 --alg ALG) [--flags qc,ik,mfca] [--meta K=V]... | show [--out F] ID");
			System.exit(2);
		}
	}
}
