/*
 * Wraps the JVM's built-in SAX parser factory, turns namespace awareness on in the constructor,
 * and forwards newSAXParser and the feature methods to it.
 */
package com.sytenia.loversphotoframes;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The JVM's SAX parser, namespace-aware as Android's own parser is, so that androidsvg (which
 * matches elements by namespace and local name) reads res/raw shapes under Robolectric.
 * Registered in META-INF/services/javax.xml.parsers.SAXParserFactory.
 */
public class NamespaceAwareSaxParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance returns the built-in factory without the service lookup. newInstance
     * would find this registered class again and wrap itself.
     */
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    /**
     * The service lookup needs a public no-argument constructor to create the factory.
     */
    public NamespaceAwareSaxParserFactory() {
        // Set once here, before any parser is made, so every parser newSAXParser returns is
        // namespace-aware.
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features go to the wrapped factory, because that factory is the one that builds the
        // parsers.
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
