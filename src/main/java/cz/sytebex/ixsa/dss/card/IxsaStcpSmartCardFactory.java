/*
 * Lists card readers from the platform's default terminal factory and returns them in a new
 * mutable list. Any Throwable, such as an unavailable smart card service, is logged as a warning
 * and yields an immutable empty list, so callers cannot add to the result in that case.
 */
package cz.sytebex.ixsa.dss.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

import org.apache.commons.logging.Log;

/**
 * Zjistí seznam dostupných čteček. Při chybě vrací prázdný seznam.
 */
public class IxsaStcpSmartCardFactory {

    public static List<CardTerminal> getAvailableIxsaStcpSmartCard(final Log log) {
        try {
            final TerminalFactory tf = TerminalFactory.getDefault();
            final CardTerminals terms = tf.terminals();
            log.info(terms);
            final List<CardTerminal> termList = terms.list();
            log.info(termList);
            return new ArrayList<>(termList);
        } catch (Throwable e) {
            log.warn("Enum cardTerminals", e);
            return Collections.emptyList();
        }
    }

}
