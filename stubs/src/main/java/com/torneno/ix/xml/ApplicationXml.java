// Stand-in for the platform's XML form of a package entry: an application's columns and attributes as plain values.
package com.torneno.ix.xml;

import com.torneno.suiteapi.applications.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * {@code <application uuid name description subtype security>} holding the attributes as a
 * {@code <map>} of {@code <entry key>}; values are {@code <map>}, {@code <list>}, {@code <string>},
 * {@code <boolean>}, {@code <int>}, {@code <long>} or {@code <null/>}.
 */
public final class ApplicationXml {
  private static final Map<Class<?>, String> KINDS = Map.of(String.class, "string", Boolean.class, "boolean",
      Integer.class, "int", Long.class, "long");
  private static final Map<String, Function<String, Object>> PARSERS = Map.of("string", s -> s, "boolean", Boolean::valueOf,
      "int", Integer::valueOf, "long", Long::valueOf);

  private ApplicationXml() {
  }

  /** Fails on an attribute value of another kind. */
  public static byte[] write(Application app) throws XMLStreamException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLStreamWriter xml = XMLOutputFactory.newFactory().createXMLStreamWriter(out, "UTF-8");
    xml.writeStartDocument("UTF-8", "1.0");
    xml.writeStartElement("application");
    Object[] columns = {"uuid", app.getUuid(), "name", app.getName(), "description", app.getDescription(),
        "subtype", app.getSubtype(), "security", app.getSecurity()};
    for (int i = 0; i < columns.length; i += 2) {
      if (columns[i + 1] != null) {
        xml.writeAttribute((String) columns[i], columns[i + 1].toString());
      }
    }
    write(xml, app.getAttributes());
    xml.writeEndElement();
    xml.writeEndDocument();
    xml.close();
    return out.toByteArray();
  }

  /** An entry that is not such an application with a uuid is invalid. */
  @SuppressWarnings("unchecked")
  public static Application read(byte[] entry) throws InvalidPackageException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler());
      Element root = builder.parse(new ByteArrayInputStream(entry)).getDocumentElement();
      if (!"application".equals(root.getTagName()) || root.getAttribute("uuid").isEmpty()) {
        throw new IllegalArgumentException("no application with a uuid");
      }
      Application app = new Application();
      app.setUuid(root.getAttribute("uuid"));
      app.setName(root.hasAttribute("name") ? root.getAttribute("name") : null);
      app.setDescription(root.hasAttribute("description") ? root.getAttribute("description") : null);
      app.setSubtype(root.hasAttribute("subtype") ? Integer.valueOf(root.getAttribute("subtype")) : null);
      app.setSecurity(Integer.parseInt(root.getAttribute("security")));
      app.setAttributes((Map<String, Object>) read(children(root).get(0)));
      return app;
    } catch (Exception e) {
      throw new InvalidPackageException("The entry cannot be read: " + e.getMessage());
    }
  }

  private static void write(XMLStreamWriter xml, Object value) throws XMLStreamException {
    if (value == null) {
      xml.writeEmptyElement("null");
    } else if (value instanceof Map) {
      xml.writeStartElement("map");
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        xml.writeStartElement("entry");
        xml.writeAttribute("key", entry.getKey().toString());
        write(xml, entry.getValue());
        xml.writeEndElement();
      }
      xml.writeEndElement();
    } else if (value instanceof List) {
      xml.writeStartElement("list");
      for (Object item : (List<?>) value) {
        write(xml, item);
      }
      xml.writeEndElement();
    } else if (KINDS.containsKey(value.getClass())) {
      xml.writeStartElement(KINDS.get(value.getClass()));
      xml.writeCharacters(value.toString());
      xml.writeEndElement();
    } else {
      throw new IllegalArgumentException("A package cannot carry a " + value.getClass().getName());
    }
  }

  private static Object read(Element element) {
    switch (element.getTagName()) {
      case "null":
        return null;
      case "map":
        Map<String, Object> map = new LinkedHashMap<>();
        for (Element entry : children(element)) {
          map.put(entry.getAttribute("key"), read(children(entry).get(0)));
        }
        return map;
      case "list":
        List<Object> list = new ArrayList<>();
        for (Element item : children(element)) {
          list.add(read(item));
        }
        return list;
      default:
        if (!PARSERS.containsKey(element.getTagName())) {
          throw new IllegalArgumentException("unknown value " + element.getTagName());
        }
        return PARSERS.get(element.getTagName()).apply(element.getTextContent());
    }
  }

  private static List<Element> children(Element element) {
    List<Element> children = new ArrayList<>();
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        children.add((Element) node);
      }
    }
    return children;
  }
}
