package com.gallabex.util;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Licence data that limits the number of sessions, the validity period and the
 * allowed MAC addresses.
 */
public class Licence implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Element names shared by toXml and createFromXml; changing one makes existing licence XML
     * unreadable.
     */
    private static final String CUSTOMER_NAME = "customer";
    private static final String LICENCE_COUNT = "count";
    private static final String VERSION = "ver";
    private static final String BEGIN_TIME = "begin";
    private static final String END_TIME = "end";
    private static final String MAC_ADDRESS = "mac";

    /**
     * Name of customer
     */
    private String customerName;

    /**
     * Number of concurrent sessions.
     */
    private int licenceCount;

    /**
     * Version of this licence structure: So far only 1
     */
    private int version;


    /**
     * Date when this licence is valid from. If not provided, all sessions
     * started before end time are valid.
     */
    private Date beginTime;

    /**
     * Date when this licence is not valid any more: If not provided
     * all sessions after begin time are valid.
     */
    private Date endTime;

    /**
     * List of all possible MAC addresses, one of them must match this
     * client.
     */
    private List<String> macAddresses = new ArrayList<>();


    /**
     * Check if there may be another session possible
     * @param liveSessionsCount Number of currently running sessions
     * @param now Current time
     * @param macAddress MAC address of current session
     * @return whether another session may be created
     */
    public boolean isAnotherSessionPossible(int liveSessionsCount, Date now,
                                            String macAddress) {

        // Currently we support only one licence version
        if (version != 1) {
            // Any version other than 1 denies every session. This includes the default 0 of a
            // licence whose version was never set.
            return false;
        }

        // Check number of sessions
        if (liveSessionsCount >= licenceCount) {

            // A licenceCount of zero or less therefore denies every session.
            System.out.println("No other session possible because liveSessionsCount " +
                    liveSessionsCount + " is equal or larger then licenceCount " +
                    licenceCount);

            return false;
        }

        // Check provided MAC address, if there is a list
        if (macAddress != null &&
                macAddresses != null &&
                ! macAddresses.isEmpty() &&
                !macAddresses.contains(macAddress)) {

            // The MAC check is skipped when no address is given or the list is empty. An empty
            // list admits any client.
            System.out.println("No other session possible because given macAddress " +
                    macAddress + " is not in list of allowed macAddresses" +
                    macAddresses);

            return false;
        }

        // Check begin time, if given
        if (beginTime != null &&
                now != null &&
                now.before(beginTime)) {

            // before() is strict, so a session at exactly beginTime is allowed. A null now skips
            // both date checks.
            System.out.println("No other session possible because checked time " + now + " is not after beginTime " + beginTime);

            return false;
        }

        // Check end time, if given
        if (endTime != null &&
                now != null &&
                now.after(endTime)) {

            // after() is strict, so endTime itself still lies inside the validity period.
            System.out.println("No other session possible because checked time " + now + " is not before endTime " + endTime);

            return false;
        }

        // Checks run in the order version, count, MAC, begin, end, and only the first failing one
        // is logged.
        return true;
    }

    /**
     * @return name of the customer
     */
    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @return Number of concurrent sessions
     */
    public int getLicenceCount() {
        return licenceCount;
    }

    public void setLicenceCount(int licenceCount) {
        this.licenceCount = licenceCount;
    }

    /**
     * @return Date of beginning of validity of licence
     */
    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * @return Date of end of validity of licence
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * @return possible MAC addresses
     */
    public List<String> getMacAddresses() {
        // Returns the internal list, so changes to it alter this licence.
        return macAddresses;
    }

    public void setMacAddresses(List<String> macAddresses) {
        // A non-null list is stored as given, not copied, so the caller's later changes show up
        // here. Null clears the current list in place, so this setter never makes macAddresses
        // null.
        if (macAddresses != null) {
            this.macAddresses = macAddresses;
        }
        else {
            this.macAddresses.clear();
        }
    }

    /**
     * @return version of licence
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Always writes customer, count and ver. Begin and end are written only when set, and there is
     * one mac element per address in list order.
     */
    public String toXml() {

        Element eLicence = new Element("licence");

        eLicence.addContent(new Element(CUSTOMER_NAME).setText(customerName));
        eLicence.addContent(new Element(LICENCE_COUNT).setText(String.valueOf(licenceCount)));
        eLicence.addContent(new Element(VERSION).setText(String.valueOf(version)));

        if (beginTime != null) {
            Element eDate = new Element(BEGIN_TIME);
            eDate.setText(DateHelper.formatDateStrict(beginTime));
            eLicence.addContent(eDate);
        }

        if (endTime != null) {
            Element eDate = new Element(END_TIME);
            eDate.setText(DateHelper.formatDateStrict(endTime));
            eLicence.addContent(eDate);
        }

        if (macAddresses != null) {
            for (String macAddress : macAddresses) {
                eLicence.addContent(new Element(MAC_ADDRESS).setText(macAddress));
            }
        }

        Document docLicence = new Document(eLicence);

        // Raw format adds no whitespace between elements, and the XML declaration is left out.
        Format format = Format.getRawFormat();
        format.setEncoding("UTF-8");
        format.setOmitDeclaration(true);

        XMLOutputter xmlOutputter = new XMLOutputter(format);
        String strLicence = xmlOutputter.outputString(docLicence);

        return strLicence;
    }


    /**
     * Creates a Licence object out of its XML representation.
     */
    public static Licence createFromXml(
            String licenceXml)
            throws
            JDOMException, IOException {

        Licence licence = new Licence();

        SAXBuilder builder = new SAXBuilder();
        // Reject DOCTYPE declarations to prevent external entity resolution
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // The root element name is not checked; only its direct children are read.
        Document doc = builder.build(new StringReader(licenceXml));
        Element rootElement = doc.getRootElement();

        licence.setCustomerName(rootElement.getChildText(CUSTOMER_NAME));
        // A missing or non-numeric count or ver makes Integer.parseInt throw
        // NumberFormatException.
        licence.setLicenceCount(Integer.parseInt(rootElement.getChildText(LICENCE_COUNT)));
        licence.setVersion(Integer.parseInt(rootElement.getChildText(VERSION)));

        // A missing or unparsable date becomes null, which leaves that side of the validity period
        // open.
        licence.setBeginTime(parseSavely(rootElement, BEGIN_TIME));
        licence.setEndTime(parseSavely(rootElement, END_TIME));

        List<String> addresses = new ArrayList<>();
        // Only direct mac children are read, in document order. None at all yields an empty list,
        // which admits any MAC address.
        List<Element> addressElements = rootElement.getChildren(MAC_ADDRESS);
        for (Element addressElement : addressElements) {
            addresses.add(addressElement.getText());
        }
        licence.setMacAddresses(addresses);


        return licence;
    }

    /**
     * Parses a date but ignores any exceptions
     *
     * @return a date or null
     */
    private static Date parseSavely(Element rootElement, String node) {
        // Parse failures are printed and swallowed, so the caller cannot tell a bad date from an
        // absent one.
        String beginTime = rootElement.getChildText(node);
        Date d = null;

        if (beginTime != null) {
            try {

                d = DateHelper.parseDateStrict(beginTime);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    @Override
    public String toString() {
        return "Licence [customerName=" + customerName + ", licenceCount="
                + licenceCount + ", beginTime=" + beginTime
                + ", endTime=" + endTime + ", macAddresses=" + macAddresses
                + "]";
    }


    /**
     * Uses the same six fields as equals; keep both in step when adding a field. Mutating a Date
     * after adding a Licence to a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((beginTime == null) ? 0 : beginTime.hashCode());
        result = prime * result + ((customerName == null) ? 0 : customerName.hashCode());
        result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
        result = prime * result + licenceCount;
        result = prime * result + ((macAddresses == null) ? 0 : macAddresses.hashCode());
        result = prime * result + version;
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Licence other = (Licence) obj;
        if (beginTime == null) {
            if (other.beginTime != null) {
                return false;
            }
        }
        else if (!beginTime.equals(other.beginTime)) {
            return false;
        }
        if (customerName == null) {
            if (other.customerName != null) {
                return false;
            }
        }
        else if (!customerName.equals(other.customerName)) {
            return false;
        }
        if (endTime == null) {
            if (other.endTime != null) {
                return false;
            }
        }
        else if (!endTime.equals(other.endTime)) {
            return false;
        }
        if (licenceCount != other.licenceCount) {
            return false;
        }
        if (macAddresses == null) {
            if (other.macAddresses != null) {
                return false;
            }
        }
        else if (!macAddresses.equals(other.macAddresses)) {
            return false;
        }
        if (version != other.version) {
            return false;
        }
        return true;
    }
}
