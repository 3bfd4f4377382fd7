// Stand-in for the host engine's metadata XML form: <Record name=".."><Field name=".." type=".."/></Record>.
package org.aldetec.metadata;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataRecordMetadataXMLReaderWriter {

	public static void write(DataRecordMetadata metadata, OutputStream out) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element record = doc.createElement("Record");
			record.setAttribute("name", metadata.getName());
			for (int i = 0; i < metadata.getNumFields(); i++) {
				Element field = doc.createElement("Field");
				field.setAttribute("name", metadata.getField(i).getName());
				field.setAttribute("type", metadata.getField(i).getType());
				record.appendChild(field);
			}
			doc.appendChild(record);
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new IllegalStateException("Metadata could not be written as XML", e);
		}
	}

	public DataRecordMetadata read(InputStream in) throws IOException {
		try {
			Element record = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			DataRecordMetadata metadata = new DataRecordMetadata(record.getAttribute("name"));
			NodeList fields = record.getElementsByTagName("Field");
			for (int i = 0; i < fields.getLength(); i++) {
				Element field = (Element) fields.item(i);
				metadata.addField(new DataFieldMetadata(field.getAttribute("name"), field.getAttribute("type")));
			}
			return metadata;
		} catch (Exception e) {
			throw new IOException("Metadata XML could not be read", e);
		}
	}
}
