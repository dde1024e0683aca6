/*
 * Wraps another IxsaUiInterface and forwards every call to it unchanged. After the four display
 * calls (showStatusInfo, showWelcome, showRequest and showResult), it then blocks the calling
 * thread for the configured number of milliseconds. Calls that return a user's answer pass
 * straight through with no wait, as do start, setServerBase and done. A delay of zero makes the
 * wrapper a plain pass-through.
 */
package cz.sytebex.ixsa.ui;

import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiStatus;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

/**
 * Obal uživatelského rozhraní, který po vybraných výpisech čeká nastavenou dobu.
 *
 */
public class IxsaUiWithDevelDelay implements IxsaUiInterface {

	/** Skutečné rozhraní pro výpisy */
	private final IxsaUiInterface realInterface;

	/**
	 * Pause in milliseconds after each display call; only exactly zero skips the sleep, and a
	 * negative value makes Thread.sleep throw IllegalArgumentException out of that display call.
	 */
	private final long develDelay;

	/**
	 * Předání rozhraní a nastavení zpoždění
	 * 
	 * @param realInterface skutečné rozhraní
	 * @param debugDelay zpoždění v milisekundách, 0 = bez zpoždění
	 */
	public IxsaUiWithDevelDelay(IxsaUiInterface realInterface, long debugDelay) {
		this.develDelay = debugDelay;
		this.realInterface = realInterface;
	}

	/**
	 * Pokud je nastaveno zpoždění, proveď krátký delay
	 */
	private void develDelaySleep() {
		// Zero returns before Thread.sleep, so the thread is not paused at all.
		if (0l == this.develDelay) {
			return;
		}
		// An interrupt ends the wait early and is swallowed, so the display call still returns
		// normally; Thread.sleep has already cleared the thread's interrupted flag when it throws.
		try {
			Thread.sleep(develDelay);
		} catch (InterruptedException e) {
			// Ignorovat
		}
	}

	@Override
	public void start(Path logFile, IxsaAppPropertiesInterface appProperties) {
		realInterface.start(logFile, appProperties);
	}

	@Override
	public void showStatusInfo(IxsaUiStatus uiStatus) {
		realInterface.showStatusInfo(uiStatus);
		// The sleep comes after the forward, so the status is already shown to the user while the
		// thread waits.
		develDelaySleep();
	}

	@Override
	public void setServerBase(IxsServerBase serverBase) {
		realInterface.setServerBase(serverBase);
	}

	@Override
	public void showWelcome(String id, List<SignTaskMetadataKV> welcomeMeta) {
		realInterface.showWelcome(id, welcomeMeta);
		develDelaySleep();
	}

	@Override
	public IxsaUiResult<Boolean> continueAfterWelcome() {
		// Answers from the user come back at once with no added wait, like every other method that
		// returns an IxsaUiResult.
		return realInterface.continueAfterWelcome();
	}

	@Override
	public void showRequest(String id, List<SignTaskMetadataKV> meta, SignRequest request) {
		realInterface.showRequest(id, meta, request);
		develDelaySleep();
	}

	@Override
	public IxsaUiResult<IxsaSigTokenConProvider> chooseProvider(
			IxsaUiResult<IxsaSigTokenConProvider> lastTryResult,
			List<IxsaSigTokenConProvider> availableProviders) {
		return realInterface.chooseProvider(lastTryResult, availableProviders);
	}

	@Override
	public IxsaUiResult<File> chooseFile(String description, String fileTypeDescription, String fileTypeMask,
			String htmlHelp) {
		return realInterface.chooseFile(description, fileTypeDescription, fileTypeMask, htmlHelp);
	}

	@Override
	public IxsaUiResult<char[]> enterPassword(IxsaUiResult<char[]> lastTryResult, String message) {
		return realInterface.enterPassword(lastTryResult, message);
	}

	@Override
	public IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> choosePrivateKey(
			IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> lastTryResult,
			List<IxsaDSSPrivateKeyEntryHolder> availablePrivateKeys) {
		return realInterface.choosePrivateKey(lastTryResult, availablePrivateKeys);
	}

	@Override
	public void showResult(IxsaUiResult<IxsaDocument> finalResult) {
		realInterface.showResult(finalResult);
		develDelaySleep();
	}

	@Override
	public IxsaUiResult<Boolean> waitForCloseOrRepeat(boolean canRepeat) {
		return realInterface.waitForCloseOrRepeat(canRepeat);
	}

	@Override
	public void done() {
		realInterface.done();
	}

	@Override
	public IxsaUiResult<Boolean> waitForStartTestOrClose() {
		return realInterface.waitForStartTestOrClose();
	}


}
