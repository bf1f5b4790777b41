/*
 * Builds SOAP request envelopes as XML text for a client, class and enrollment service, with one
 * public static builder for each kind of request. Each builder fills a map from brace-delimited
 * placeholder names to text and adds the site ID and an optional location block through
 * putSiteAndLocation. It then passes a constant template and the map to fillPlaceholders, which
 * replaces each placeholder in the template with its mapped text. The nested query and request
 * classes only carry the builders' inputs. Client writes go through buildClientXml, which turns a
 * client plus a map of field overrides into the body of the Client element.
 */
package app.lorrenor.soap;

import com.weldaza.fma.core.domain.SubscriberClientId;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientCreditCard;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.util.StringUtils2;

import logging.AppLogger;
import settings.SiteSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and the builders keep no state between calls; each call creates its own
 * map and its own date formatter.
 */
public class SoapRequests {

    /**
     * Placeholders {SiteID}, {ClassIDs}, {Waitlist} and {sendEmail}. ClassIDs receives a run of
     * int elements with no separators, and RequirePayment is fixed to false.
     */
    private static final String ADD_CLIENTS_TO_CLASSES_TEMPLATE = "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "\t<soap:Header/>\n" +
            "\t<soap:Body>\n" +
            "\t\t<AddClientsToClasses xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t\t<ClassIDs>{ClassIDs}</ClassIDs>\n" +
            "\t\t\t\t<RequirePayment>false</RequirePayment>\n" +
            "\t\t\t\t<Waitlist>{Waitlist}</Waitlist>\n" +
            "\t\t\t\t<SendEmail>{sendEmail}</SendEmail>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</AddClientsToClasses>\n" +
            "\t</soap:Body>\n" +
            "</soap:Envelope>";

    /**
     * {AddOrUpdateAction} receives AddNew or Update. {Client} receives the element run from
     * buildClientXml unchanged, so that text must already be well-formed XML.
     */
    private static final String ADD_OR_UPDATE_CLIENTS_TEMPLATE = "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "\t<soap:Body>\n" +
            "\t\t<AddOrUpdateClients xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t\t<UpdateAction>{AddOrUpdateAction}</UpdateAction>\n" +
            "\t\t\t\t<Clients>\n" +
            "\t\t\t\t\t<Client>{Client}</Client>\n" +
            "\t\t\t\t</Clients>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</AddOrUpdateClients>\n" +
            "\t</soap:Body>\n" +
            "</soap:Envelope>";

    /**
     * The four optional placeholders sit back to back with no whitespace between them. Each
     * fragment put in for them ends with its own newline, and an empty string removes the element
     * entirely. {XmlDetail} is chosen by the builder rather than fixed as in the other templates.
     */
    private static final String GET_CLASSES_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "<soapenv:Header/>\n" +
            "<soapenv:Body>\n" +
            "\t<GetClasses>\n" +
            "\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "{OptionalClassDescriptionsIDs}{OptionalLocationIDs}{OptionalClassID}{OptionalProgramIDS}" +
            "\t\t\t<XMLDetail>{XmlDetail}</XMLDetail>\n" +
            "\t\t\t<StartDateTime>{StartDateTime}</StartDateTime>\n" +
            "\t\t\t<EndDateTime>{EndDateTime}</EndDateTime>\n" +
            "\t\t\t<HideCanceledClasses>{HideCancel}</HideCanceledClasses>\n" +
            "\t\t\t<Fields>" +
            "\t\t\t\t<string>Classes.Resource</string>" +
            "\t\t\t</Fields>" +
            "\t\t</Request>\n" +
            "\t</GetClasses>\n" +
            "</soapenv:Body>\n" +
            "</soapenv:Envelope>";
    /**
     * The dates are filled as yyyy-MM-dd only, and exactly one schedule ID is sent inside
     * ClassScheduleIDs.
     */
    private static final String GET_CLASS_SCHEDULE_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t<soapenv:Header/>\n" +
            "\t<soapenv:Body>\n" +
            "\t\t<GetClassSchedules xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t\t<StartDate>{StartDateTime}</StartDate>\n" +
            "\t\t\t\t<EndDate>{EndDateTime}</EndDate>\n" +
            "\t\t\t\t<ClassScheduleIDs><int>{ClassScheduleID}</int></ClassScheduleIDs>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</GetClassSchedules>\n" +
            "\t</soapenv:Body>\n" +
            "</soapenv:Envelope>";
    /**
     * Needs only {SiteID}. The location entry put by addSiteAndLocation has no placeholder here
     * and is ignored.
     */
    private static final String GET_CLIENT_ACCOUNT_BALANCES_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t<soapenv:Header/>\n" +
            "\t<soapenv:Body>\n" +
            "\t\t<GetClientAccountBalances xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</GetClientAccountBalances>\n" +
            "\t</soapenv:Body>\n" +
            "</soapenv:Envelope>";
    /**
     * Starts with an XML declaration, unlike the soapenv templates, and needs only {SiteID}.
     */
    private static final String GET_CLIENT_REFERRAL_TYPES_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "\t<soap:Body>\n" +
            "\t\t<GetClientReferralTypes xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</GetClientReferralTypes>\n" +
            "\t</soap:Body>\n" +
            "</soap:Envelope>";
    /**
     * Takes the date range as yyyy-MM-dd text in {StartDateTime} and {EndDateTime}.
     */
    private static final String GET_CLIENT_SCHEDULE_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t<soapenv:Header/>\n" +
            "\t<soapenv:Body>\n" +
            "\t\t<GetClientSchedule xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t\t<StartDate>{StartDateTime}</StartDate>\n" +
            "\t\t\t\t<EndDate>{EndDateTime}</EndDate>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</GetClientSchedule>\n" +
            "\t</soapenv:Body>\n" +
            "</soapenv:Envelope>";
    /**
     * {Clients.ClientCreditCard} receives either a second Fields element or an empty string. The
     * dot is part of the placeholder name, which fillPlaceholders matches as literal text.
     */
    private static final String GET_CLIENTS_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t<soapenv:Header/>\n" +
            "\t<soapenv:Body>\n" +
            "\t\t<GetClients xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t\t<Fields><string>Client.Inactive</string></Fields>\n" +
            "{Clients.ClientCreditCard}" +
            "\t\t\t</Request>\n" +
            "\t\t</GetClients>\n" +
            "\t</soapenv:Body>\n" +
            "</soapenv:Envelope>";

    /**
     * {OptionalLocationIDs} and {OptionalProgramIDS} are whole elements or empty strings, placed
     * before and after the date range.
     */
    private static final String GET_ENROLLMENTS_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "\t<soapenv:Header/>\n" +
            "\t<soapenv:Body>\n" +
            "\t\t<GetEnrollments xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "{OptionalLocationIDs}" +
            "\t\t\t\t<StartDate>{StartDateTime}</StartDate>\n" +
            "\t\t\t\t<EndDate>{EndDateTime}</EndDate>\n" +
            "{OptionalProgramIDS}" +
            "\t\t\t</Request>\n" +
            "\t\t</GetEnrollments>\n" +
            "\t</soapenv:Body>\n" +
            "</soapenv:Envelope>";

    /**
     * Needs only {SiteID}; the request carries no filter.
     */
    private static final String GET_LOCATIONS_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t<soapenv:Header/>\n" +
            "\t<soapenv:Body>\n" +
            "\t\t<GetLocations xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</GetLocations>\n" +
            "\t</soapenv:Body>\n" +
            "</soapenv:Envelope>";
    /**
     * Needs only {SiteID}, like the other parameterless request templates.
     */
    private static final String GET_REQUIRED_CLIENT_FIELDS_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "\t<soap:Body>\n" +
            "\t\t<GetRequiredClientFields xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</GetRequiredClientFields>\n" +
            "\t</soap:Body>\n" +
            "</soap:Envelope>";
    /**
     * {FunctionParams} is either empty or a full FunctionParams element made of buildFunctionParam
     * fragments. The text is the same as STUDIO_BILLING_INFO_REQUIRED_TEMPLATE, so an edit to one
     * does not reach the other.
     */
    private static final String SESSION_TYPES_REQUEST_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "<soap:Body>\n" +
            "\t<FunctionDataXml xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t<FunctionName>{FunctionName}</FunctionName>\n" +
            "\t\t\t{FunctionParams}" +
            "\t\t</Request>\n" +
            "\t</FunctionDataXml>\n" +
            "</soap:Body>\n" +
            "</soap:Envelope>";
    /**
     * One parameter entry. buildFunctionParam fills its three placeholders with String.replace
     * rather than with fillPlaceholders.
     */
    private static final String FUNCTION_PARAM_TEMPLATE = "<FunctionParam>\n" +
            "\t<ParamName>{DataFunctionParamName}</ParamName>\n" +
            "\t<ParamValue>{DataFunctionParamValue}</ParamValue>\n" +
            "\t<ParamDataType>{DataFunctionParamDataType}</ParamDataType>\n" +
            "</FunctionParam>\n";
    /**
     * Filled by buildStudioBillingInfoRequest with a fixed function name and an empty
     * FunctionParams element.
     */
    private static final String STUDIO_BILLING_INFO_REQUIRED_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "<soap:Body>\n" +
            "\t<FunctionDataXml xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t<XMLDetail>Full</XMLDetail>\n" +
            "\t\t\t<FunctionName>{FunctionName}</FunctionName>\n" +
            "\t\t\t{FunctionParams}" +
            "\t\t</Request>\n" +
            "\t</FunctionDataXml>\n" +
            "</soap:Body>\n" +
            "</soap:Envelope>";
    /**
     * Marks one visit, given by {VisitID}, as signed in. SignedIn is fixed to true and the detail
     * level is Basic.
     */
    private static final String UPDATE_CLIENT_VISITS_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://clients.galrelor.com/api/0_5\">\n" +
            "\t<soapenv:Header/>\n" +
            "\t<soapenv:Body>\n" +
            "\t\t<UpdateClientVisits>\n" +
            "\t\t\t<Request>\n" +
            "\t\t\t\t<SourceCredentials>\n" +
            "\t\t\t\t\t<SiteIDs>\n" +
            "\t\t\t\t\t\t<int>{SiteID}</int>\n" +
            "\t\t\t\t\t</SiteIDs>\n" +
            "\t\t\t\t</SourceCredentials>\n" +
            "\t\t\t\t<XMLDetail>Basic</XMLDetail>\n" +
            "\t\t\t\t<Visits>\n" +
            "\t\t\t\t\t<Visit>\n" +
            "\t\t\t\t\t\t<ID>{VisitID}</ID>\n" +
            "\t\t\t\t\t\t<SignedIn>true</SignedIn>\n" +
            "\t\t\t\t\t</Visit>\n" +
            "\t\t\t\t</Visits>\n" +
            "\t\t\t</Request>\n" +
            "\t\t</UpdateClientVisits>\n" +
            "\t</soapenv:Body>\n" +
            "</soapenv:Envelope>";

    // Overrides that equal the client's own values are dropped; the rest are written as XML elements.
    private static String buildClientXml(ClientWithOverrides clientWithOverrides) {
        // The override map is copied into overrideTable before any removal, so the caller's map
        // keeps all its entries. The output is the ID element, when the client has one, followed
        // by one element per override still left in the table. Client fields with no override are
        // never written. For example, a client whose first name is Ana, with overrides
        // FirstName=Ana and LastName=Lee, yields only the ID and <LastName>Lee</LastName>.
        Client client = clientWithOverrides.readClient(clientWithOverrides);
        StringBuilder xmlBuilder = new StringBuilder();
        Map<String, String> overrideTable = new HashMap<>(clientWithOverrides.getOverrides());
        // Holds the keys whose table values already contain XML markup. The final loop skips
        // escaping for these keys so that their tags survive.
        Set<String> markupKeys = new HashSet<>();

        // With no client, nothing is compared or dropped. Every override is written and no ID
        // element is produced.
        if (client != null) {
            // The ID comes from the client, not from the overrides, so any ID override is removed
            // to keep the element from appearing twice. The ID object itself is formatted through
            // %s.
            if (client.getId() != null && client.getId().getValue().length() > 0) {
                xmlBuilder.append(String.format(Locale.US, "<ID>%s</ID>\n", client.getId()));
                overrideTable.remove("ID");
            }
            // Gender is the only plain field compared without regard to case. A missing Gender
            // override maps to null, which equals never matches, so in that case nothing is
            // removed.
            if (client.getGender() != null) {
                if (client.getGender().toLowerCase(Locale.US).equals(
                        ((overrideTable.get("Gender") == null) ? null : overrideTable.get("Gender").toLowerCase(Locale.US)))) {
                    overrideTable.remove("Gender");
                }
            }
            // Each block from here follows the same rule. An override is dropped only when the
            // client's value is non-empty and exactly equal, case included. An empty or null
            // client value keeps the override, so it is still sent.
            if (!StringUtils2.isNullOrEmpty(client.getFirstName())) {
                if (client.getFirstName().equals(overrideTable.get("FirstName"))) {
                    overrideTable.remove("FirstName");
                }
            }

            if (!StringUtils2.isNullOrEmpty(client.getMiddleName())) {
                if (client.getMiddleName().equals(overrideTable.get("MiddleName"))) {
                    overrideTable.remove("MiddleName");
                }
            }

            if (!StringUtils2.isNullOrEmpty(client.getLastName())) {
                if (client.getLastName().equals(overrideTable.get("LastName"))) {
                    overrideTable.remove("LastName");
                }
            }

            if (!StringUtils2.isNullOrEmpty(client.getEmail())) {
                if (client.getEmail().equals(overrideTable.get("Email"))) {
                    overrideTable.remove("Email");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getAddressLine1())) {
                if (client.getAddressLine1().equals(overrideTable.get("AddressLine1"))) {
                    overrideTable.remove("AddressLine1");
                }
            }
            // The birth date is formatted as yyyy-MM-dd before the comparison, so an override must
            // use that exact form to be dropped. An override written without leading zeros on
            // month or day stays in the table and is sent.
            if (client.getBirthDate() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                if (sdf.format(client.getBirthDate()).equals(overrideTable.get("BirthDate"))) {
                    overrideTable.remove("BirthDate");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getCity())) {
                if (client.getCity().equals(overrideTable.get("City"))) {
                    overrideTable.remove("City");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getState())) {
                if (client.getState().equals(overrideTable.get("State"))) {
                    overrideTable.remove("State");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getPostalCode())) {
                if (client.getPostalCode().equals(overrideTable.get("PostalCode"))) {
                    overrideTable.remove("PostalCode");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getCountry())) {
                if (client.getCountry().equals(overrideTable.get("Country"))) {
                    overrideTable.remove("Country");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getMobilePhone())) {
                if (client.getMobilePhone().equals(overrideTable.get("MobilePhone"))) {
                    overrideTable.remove("MobilePhone");
                }
            }
            // Both values must be non-empty here, so an empty EmailOptIn override is never dropped
            // and is written as an empty element.
            if (!StringUtils2.isNullOrEmpty(client.getEmailOptIn()) && !StringUtils2.isNullOrEmpty(overrideTable.get("EmailOptIn"))) {
                // compared case-insensitively
                if (client.getEmailOptIn().toLowerCase(Locale.US).equals(
                        overrideTable.get("EmailOptIn").toLowerCase(Locale.US))) {
                    overrideTable.remove("EmailOptIn");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getHomePhone())) {
                if (client.getHomePhone().equals(overrideTable.get("HomePhone"))) {
                    overrideTable.remove("HomePhone");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getWorkPhone())) {
                if (client.getWorkPhone().equals(overrideTable.get("WorkPhone"))) {
                    overrideTable.remove("WorkPhone");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getReferredBy())) {
                if (client.getReferredBy().equals(overrideTable.get("ReferredBy"))) {
                    overrideTable.remove("ReferredBy");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getEmergencyContactInfoName())) {
                if (client.getEmergencyContactInfoName().equals(overrideTable.get("EmergencyContactInfoName"))) {
                    overrideTable.remove("EmergencyContactInfoName");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getEmergencyContactInfoPhone())) {
                if (client.getEmergencyContactInfoPhone().equals(overrideTable.get("EmergencyContactInfoPhone"))) {
                    overrideTable.remove("EmergencyContactInfoPhone");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getEmergencyContactInfoRelationship())) {
                if (client.getEmergencyContactInfoRelationship().equals(overrideTable.get("EmergencyContactInfoRelationship"))) {
                    overrideTable.remove("EmergencyContactInfoRelationship");
                }
            }
            if (!StringUtils2.isNullOrEmpty(client.getEmergencyContactInfoEmail())) {
                if (client.getEmergencyContactInfoEmail().equals(overrideTable.get("EmergencyContactInfoEmail"))) {
                    overrideTable.remove("EmergencyContactInfoEmail");
                }
            }
            // The home location is compared by its ID turned into text with String.valueOf. An
            // override of 7 matches an ID whose text form is 7.
            Location homeLocation = client.getHomeLocation();
            if (homeLocation != null && homeLocation.getId() != null) {
                if (String.valueOf(homeLocation.getId()).equals(overrideTable.get("HomeLocation"))) {
                    overrideTable.remove("HomeLocation");
                }
            }
            // ClientCreditCard is handled differently from the other fields. Its override value
            // only signals that a card block is wanted; the value itself is replaced by elements
            // built from the client's stored card.
            ClientCreditCard clientCreditCard = client.getClientCreditCard();
            // When the client has no card, the override stays as given and is escaped as plain
            // text by the final loop.
            if (overrideTable.containsKey("ClientCreditCard") && clientCreditCard != null) {
                StringBuilder creditCardXmlBuilder = new StringBuilder();
                // Each card field is written only when non-empty, and is escaped here because the
                // assembled block is marked as markup and skips the later escaping. The CardNumber
                // element receives the stored last-four value.
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getLastFour())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<CardNumber>%1$s</CardNumber>\n", escapeXml(clientCreditCard.getLastFour())));
                }
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getCardHolder())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<CardHolder>%1$s</CardHolder>\n", escapeXml(clientCreditCard.getCardHolder())));
                }
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getCity())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<City>%1$s</City>\n", escapeXml(clientCreditCard.getCity())));
                }
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getAddress())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<Address>%1$s</Address>\n", escapeXml(clientCreditCard.getAddress())));
                }
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getState())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<State>%1$s</State>\n", escapeXml(clientCreditCard.getState())));
                }
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getPostalCode())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<PostalCode>%1$s</PostalCode>\n", escapeXml(clientCreditCard.getPostalCode())));
                }
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getExpMonth())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<ExpMonth>%1$s</ExpMonth>\n", escapeXml(clientCreditCard.getExpMonth())));
                }
                if (!StringUtils2.isNullOrEmpty(clientCreditCard.getExpYear())) {
                    creditCardXmlBuilder.append(String.format(Locale.US, "<ExpYear>%1$s</ExpYear>\n", escapeXml(clientCreditCard.getExpYear())));
                }
                // Putting the block back under the same key makes the final loop wrap these card
                // elements in a ClientCreditCard element.
                overrideTable.put("ClientCreditCard", creditCardXmlBuilder.toString());
                markupKeys.add("ClientCreditCard");
            }
        }
        // wrap HomeLocation in an ID tag
        if (overrideTable.containsKey("HomeLocation")) {
            // This runs after the client comparison, so it only sees a HomeLocation override that
            // differed from the client's value or came with no client. An override of 12 becomes
            // <HomeLocation><ID>12</ID>\n</HomeLocation>.
            overrideTable.put("HomeLocation", String.format(Locale.US, "<ID>%1$s</ID>\n", escapeXml(overrideTable.get("HomeLocation"))));
            markupKeys.add("HomeLocation");
        }
        // HashMap iteration has no fixed order, so the override elements may come out in any order
        // after the ID element. Keys become element names as they are, so they must be valid XML
        // names.
        for (String key : overrideTable.keySet()) {
            String value = overrideTable.get(key);
            // Plain values are escaped here. Markup values were escaped piece by piece when they
            // were built, so escaping them again would turn their tags into text.
            if (!markupKeys.contains(key)) {
                value = escapeXml(value);
            }
            xmlBuilder.append(String.format(Locale.US, "<%s>%s</%s>\n", key, value, key));
        }
        return xmlBuilder.toString();
    }

    /**
     * Replaces the five XML special characters with entities. For example, a&b<"c" becomes
     * a&amp;b&lt;&quot;c&quot;. A null input returns null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The capacity starts at the input length, and the builder grows as entities lengthen the
        // text.
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Used by every builder except buildGetClassesRequest, which calls putSiteAndLocation directly
     * to pass its own flag. Here the location block is always allowed.
     */
    private static void addSiteAndLocation(Map<String, String> entityValueTable, SiteSettings siteSettings) {
        putSiteAndLocation(entityValueTable, siteSettings, true);
    }

    /**
     * Puts both {SiteID} and {OptionalLocationIDs} for every request. Templates that lack either
     * placeholder simply never look the entry up.
     */
    private static void putSiteAndLocation(Map<String, String> entityValueTable, SiteSettings siteSettings, boolean includeLocations) {
        // The site ID goes in as given. If it is null, fillPlaceholders treats the placeholder as
        // missing, logs it and removes it.
        entityValueTable.put("{SiteID}", siteSettings.getSiteId());
        String locationID = siteSettings.getLocationId();
        // The LocationIDs block is left out when the location ID is null, empty or "0", or when
        // includeLocations is false. A location ID of 12 gives
        // "<LocationIDs>\n<int>12</int>\n</LocationIDs>\n". The inner {LocationID} is replaced
        // here, because fillPlaceholders never scans text it inserts.
        entityValueTable.put("{OptionalLocationIDs}",
                (locationID == null || "".equals(locationID) || "0".equals(locationID) || !includeLocations) ?
                        "" :
                        "<LocationIDs>\n<int>{LocationID}</int>\n</LocationIDs>\n".replace("{LocationID}", locationID));
    }

    public static String buildAddClientsToClassesRequest(SiteSettings siteSettings, ClassBookingRequest classBookingRequest) {
        Map<String, String> replacements = new HashMap<String, String>();

        StringBuilder classIdsBuilder = new StringBuilder();

        // Class IDs are joined as int elements with no separators. IDs 5 and 9 give
        // <int>5</int><int>9</int>, and an empty array gives an empty ClassIDs element.
        for (Integer id : classBookingRequest.getClassIds()) {
            classIdsBuilder.append("<int>").append(id).append("</int>");
        }

        replacements.put("{ClassIDs}", classIdsBuilder.toString());
        // The waitlist flag must be non-null, since toString is called on it; the boolean
        // sendEmail needs no such check.
        replacements.put("{Waitlist}", classBookingRequest.getWaitlist().toString());
        replacements.put("{sendEmail}", Boolean.toString(classBookingRequest.isSendEmail()));

        addSiteAndLocation(replacements, siteSettings);

        return fillPlaceholders(ADD_CLIENTS_TO_CLASSES_TEMPLATE, replacements);
    }

    public static String buildAddOrUpdateClientsRequest(SiteSettings siteSettings, ClientWithOverrides clientWithOverrides) {
        Map<String, String> replacements = new HashMap<String, String>();

        // The action is chosen from the client's unique ID, not from the ID that buildClientXml
        // writes. No client, a null unique ID or an empty one gives AddNew; anything else gives
        // Update.
        SubscriberClientId uniqueId = (clientWithOverrides.readClient(clientWithOverrides) == null) ?
                null :
                clientWithOverrides.readClient(clientWithOverrides).getUniqueId();

        replacements.put("{AddOrUpdateAction}",
                (uniqueId == null || uniqueId.getValue().isEmpty()) ?
                        "AddNew" :
                        "Update");
        // buildClientXml escapes its own values, so its output goes into the template unchanged.
        replacements.put("{Client}", buildClientXml(clientWithOverrides));

        addSiteAndLocation(replacements, siteSettings);

        return fillPlaceholders(ADD_OR_UPDATE_CLIENTS_TEMPLATE, replacements);
    }

    /**
     * Name, value and data type go in without escaping, and none of them may be null, because
     * String.replace rejects a null replacement.
     */
    private static String buildFunctionParam(String name, String value, String dataType) {
        return FUNCTION_PARAM_TEMPLATE.replace("{DataFunctionParamName}", name)
                .replace("{DataFunctionParamValue}", value)
                .replace("{DataFunctionParamDataType}", dataType);
    }

    public static String buildGetClassSchedulesRequest(SiteSettings siteSettings, ClassScheduleQuery classScheduleQuery) {
        Map<String, String> entityValueTable = new HashMap<>();
        // Only the date part is sent: the yyyy-MM-dd pattern drops the time of day, and the
        // formatter uses the default time zone. The class schedule ID must be non-null for
        // toString.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        entityValueTable.put("{StartDateTime}", simpleDateFormat.format(classScheduleQuery.getStartDate()));
        entityValueTable.put("{EndDateTime}", simpleDateFormat.format(classScheduleQuery.getEndDate()));
        entityValueTable.put("{ClassScheduleID}", classScheduleQuery.getClassScheduleId().toString());

        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(GET_CLASS_SCHEDULE_TEMPLATE, entityValueTable);
    }

    public static String buildGetClassesRequest(SiteSettings siteSettings, ClassQuery classQuery) {

        Map<String, String> entityValueTable = new HashMap<>();

        String hideCancel = Boolean.toString(classQuery.isHideCancel());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        entityValueTable.put("{StartDateTime}", simpleDateFormat.format(classQuery.getStartDate()));
        entityValueTable.put("{EndDateTime}", simpleDateFormat.format(classQuery.getEndDate()));

        String optionalClassDescriptionIDs;
        String xmlDetail;
        String optionalClassID;
        String optionalProgramIDS;

        Integer descriptionId = classQuery.getDescriptionId();
        Integer classId = classQuery.getClassId();

        // A description ID narrows the query to one class description and lowers the detail to
        // Basic. Without it, the request asks for Full detail and has no ClassDescriptionIDs
        // element.
        if (descriptionId == null) {
            xmlDetail = "Full";
            optionalClassDescriptionIDs = "";
        } else {
            optionalClassDescriptionIDs = "<ClassDescriptionIDs>\n<int>{DescriptionID}</int>\n</ClassDescriptionIDs>\n".replace("{DescriptionID}", descriptionId.toString());
            xmlDetail = "Basic";
        }

        // Only null leaves out the ProgramIDs element. A comma-separated list is split and each
        // entry trimmed, so "3, 7" gives <int>3</int>\n<int>7</int>\n inside ProgramIDs.
        if (classQuery.getProgramIds() == null) {
            optionalProgramIDS = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String pId : classQuery.getProgramIds().split(",")) {
                stringBuilder.append("<int>");
                stringBuilder.append(pId.trim());
                stringBuilder.append("</int>\n");
            }
            optionalProgramIDS = "<ProgramIDs>{ProgramIDs}</ProgramIDs>\n".replace("{ProgramIDs}", stringBuilder.toString());
        }

        // A class ID adds a ClassIDs element that holds that single ID.
        if (classId == null) {
            optionalClassID = "";

        } else {
            optionalClassID = "<ClassIDs>\n<int>{ClassID}</int>\n</ClassIDs>\n".replace("{ClassID}", classId.toString());
        }

        // All four optional entries are always put, empty or not, so no placeholder in this
        // template is reported as missing.
        entityValueTable.put("{XmlDetail}", xmlDetail);
        entityValueTable.put("{OptionalClassDescriptionsIDs}", optionalClassDescriptionIDs);
        entityValueTable.put("{OptionalProgramIDS}", optionalProgramIDS);
        entityValueTable.put("{OptionalClassID}", optionalClassID);
        entityValueTable.put("{HideCancel}", hideCancel);

        // The location block is included only when the query allows it, in addition to the
        // location rules in putSiteAndLocation.
        putSiteAndLocation(entityValueTable, siteSettings, classQuery.isIncludeLocations());
        return fillPlaceholders(GET_CLASSES_TEMPLATE, entityValueTable);
    }

    public static String buildGetClientAccountBalancesRequest(SiteSettings siteSettings) {
        Map<String, String> entityValueTable = new HashMap<>();
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(GET_CLIENT_ACCOUNT_BALANCES_TEMPLATE, entityValueTable);
    }

    public static String buildGetClientReferralTypesRequest(SiteSettings siteSettings) {
        Map<String, String> entityValueTable = new HashMap<>();
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(GET_CLIENT_REFERRAL_TYPES_TEMPLATE, entityValueTable);
    }

    public static String buildGetClientScheduleRequest(SiteSettings siteSettings, DateRangeQuery dateRangeQuery) {
        Map<String, String> entityValueTable = new HashMap<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        entityValueTable.put("{StartDateTime}", simpleDateFormat.format(dateRangeQuery.getStartDate()));
        entityValueTable.put("{EndDateTime}", simpleDateFormat.format(dateRangeQuery.getEndDate()));
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(GET_CLIENT_SCHEDULE_TEMPLATE, entityValueTable);
    }

    public static String buildGetClientsRequest(SiteSettings siteSettings, ClientCardQuery clientCardQuery) {
        Map<String, String> entityValueTable = new HashMap<>();
        // The site ID can be swapped for the one named in the query. The location and site values
        // are read into locals first so the anonymous class below can capture them.
        String siteIdOverride = clientCardQuery.getSiteIdOverride();
        String locationId = siteSettings.getLocationId();
        String siteId = siteSettings.getSiteId();

        // An anonymous SiteSettings is passed in place of the configured one so addSiteAndLocation
        // can be reused. A non-null siteIdOverride replaces the site ID, and the location ID
        // passes through unchanged.
        SiteSettings siteOverrideSettings = new SiteSettings() {
            @Override
            public String getSiteId() {
                return (siteIdOverride != null) ? siteIdOverride : siteId;
            }

            @Override
            public String getLocationId() {
                return locationId;
            }
        };

        // When card data is requested, a second Fields element naming Clients.ClientCreditCard is
        // added after the fixed Client.Inactive one. Otherwise the placeholder becomes empty.
        entityValueTable.put("{Clients.ClientCreditCard}", clientCardQuery.isIncludeCreditCard() ?
                "\t\t\t\t<Fields>\n" +
                        "\t\t\t\t\t<string>Clients.ClientCreditCard</string>\n" +
                        "\t\t\t\t</Fields>\n" :
                "");

        // GET_CLIENTS_TEMPLATE has no location placeholder, so only the site ID from the
        // substitute settings reaches the request.
        addSiteAndLocation(entityValueTable, siteOverrideSettings);
        return fillPlaceholders(GET_CLIENTS_TEMPLATE, entityValueTable);
    }

    public static String buildGetEnrollmentsRequest(SiteSettings siteSettings, EnrollmentQuery enrollmentQuery) {
        Map<String, String> entityValueTable = new HashMap<>();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String optionalProgramIDS;

        // the end date is one year after the start date
        Calendar endCalendar = Calendar.getInstance();
        // Calendar uses the default time zone and locale. Adding a year keeps month and day, and
        // moves a day that does not exist in the target year back to the last valid day of that
        // month. readStartDate and getStartDate return the same field.
        endCalendar.setTime(enrollmentQuery.readStartDate(enrollmentQuery));
        endCalendar.add(Calendar.YEAR, 1);
        Date endDate = endCalendar.getTime();

        entityValueTable.put("{StartDateTime}", simpleDateFormat.format(enrollmentQuery.getStartDate()));
        entityValueTable.put("{EndDateTime}", simpleDateFormat.format(endDate));


        // Unlike buildGetClassesRequest, an empty string also leaves out the ProgramIDs element
        // here. Non-empty lists are split on commas and each entry is trimmed.
        if (enrollmentQuery.getProgramIds() == null || enrollmentQuery.getProgramIds().isEmpty()) {
            optionalProgramIDS = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String pId : enrollmentQuery.getProgramIds().split(",")) {
                stringBuilder.append("<int>");
                stringBuilder.append(pId.trim());
                stringBuilder.append("</int>\n");
            }

            optionalProgramIDS = "<ProgramIDs>{ProgramIDs}</ProgramIDs>\n".replace("{ProgramIDs}", stringBuilder.toString());
        }

        entityValueTable.put("{OptionalProgramIDS}", optionalProgramIDS);
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(GET_ENROLLMENTS_TEMPLATE, entityValueTable);
    }

    public static String buildGetLocationsRequest(SiteSettings siteSettings) {
        Map<String, String> entityValueTable = new HashMap<>();
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(GET_LOCATIONS_TEMPLATE, entityValueTable);
    }

    public static String buildGetRequiredClientFieldsRequest(SiteSettings siteSettings) {
        Map<String, String> entityValueTable = new HashMap<>();
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(GET_REQUIRED_CLIENT_FIELDS_TEMPLATE, entityValueTable);
    }

    public static String buildSessionTypesRequest(SiteSettings siteSettings, SessionTypeQuery sessionTypeQuery) {
        Map<String, String> entityValueTable = new HashMap<>();

        // The empty FunctionParams entry is put first so the placeholder resolves to nothing when
        // no IDs are given, rather than being logged as missing.
        String functionParams = "";
        entityValueTable.put("{FunctionParams}", functionParams);
        entityValueTable.put("{FunctionName}", "FitnessMobile_GetSessionTypesFilteredID");

        // Each comma-separated entry becomes one parameter named @typegroup plus its position,
        // typed int. "4,8" gives @typegroup0=4 and @typegroup1=8. Entries are not trimmed, so "4,
        // 8" passes " 8" as the second value.
        if (sessionTypeQuery.getSessionTypeIds() != null && !sessionTypeQuery.getSessionTypeIds().isEmpty()) {
            String[] sessionTypeIdEntries = sessionTypeQuery.getSessionTypeIds().split(",");
            StringBuilder paramsBuilder = new StringBuilder();
            for (int i = 0; i < sessionTypeIdEntries.length; i++) {
                String sessionTypeId = sessionTypeIdEntries[i];
                paramsBuilder.append(buildFunctionParam("@typegroup" + i, sessionTypeId, "int"));
            }

            functionParams = "<FunctionParams>\n{FunctionParam}</FunctionParams>\n".replace("{FunctionParam}", paramsBuilder.toString());
            // Overwrites the empty entry put above, so the FunctionParams element appears only
            // when there is at least one ID.
            entityValueTable.put("{FunctionParams}", functionParams);

        }
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(SESSION_TYPES_REQUEST_TEMPLATE, entityValueTable);
    }

    public static String buildStudioBillingInfoRequest(SiteSettings siteSettings) {
        Map<String, String> entityValueTable = new HashMap<>();
        // Replacing the inner placeholder with an empty string always sends an empty
        // FunctionParams element. buildSessionTypesRequest, by contrast, omits the element when
        // there are no parameters.
        String functionParams = "<FunctionParams>\n{FunctionParam}</FunctionParams>\n".replace("{FunctionParam}", "");
        entityValueTable.put("{FunctionParams}", functionParams);
        entityValueTable.put("{FunctionName}", "FitnessMobile_getStudioBillingInfoRequired");
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(STUDIO_BILLING_INFO_REQUIRED_TEMPLATE, entityValueTable);
    }

    public static String buildUpdateClientVisitsRequest(SiteSettings siteSettings, Long visitId) {
        Map<String, String> entityValueTable = new HashMap<>();
        // visitId must be non-null. A single visit is updated per request.
        entityValueTable.put("{VisitID}", visitId.toString());
        addSiteAndLocation(entityValueTable, siteSettings);
        return fillPlaceholders(UPDATE_CLIENT_VISITS_TEMPLATE, entityValueTable);
    }

    private static String fillPlaceholders(String template, Map<String, String> entityValueTable) {
        // Scans the template, not the growing result, for brace-delimited names. The lazy .+?
        // stops at the first closing brace, so adjacent placeholders such as
        // {OptionalLocationIDs}{OptionalClassID} match separately.
        Pattern p = Pattern.compile("(\\{.+?\\})");
        Matcher m = p.matcher(template);
        StringBuffer buffer = new StringBuffer();
        while (m.find()) {
            String placeholder = m.group(1);
            String replacement = entityValueTable.get(placeholder);
            if (replacement != null) {
                // appendReplacement copies the template text before the match and is given an
                // empty string. The mapped text is appended afterwards, so any $ or backslash in
                // it is written literally instead of being read as a group reference.
                m.appendReplacement(buffer, "");
                buffer.append(replacement);
            } else {
                // A placeholder with no entry, or with a null entry, is logged and replaced by
                // nothing, so the request is still built with that spot left empty.
                AppLogger.d("No replacement was found for placeholder = %1$s", placeholder);
                m.appendReplacement(buffer, "");
            }
        }
        // Copies the template text after the last placeholder. Without this call, the closing tags
        // of the envelope would be lost.
        m.appendTail(buffer);

        return buffer.toString();
    }

    /**
     * Holds the session type IDs as one comma-separated string. Null or empty means the request
     * carries no function parameters.
     */
    public static class SessionTypeQuery {
        private String sessionTypeIds;

        public SessionTypeQuery(String sessionTypeIds) {
            this.sessionTypeIds = sessionTypeIds;
        }

        public String getSessionTypeIds() {
            return sessionTypeIds;
        }
    }

    /**
     * Both values are fixed at construction. A null siteIdOverride keeps the configured site ID.
     */
    public static class ClientCardQuery {

        private final boolean includeCreditCard;
        private final String siteIdOverride;

        public ClientCardQuery(boolean includeCreditCard, String siteIdOverride) {

            this.includeCreditCard = includeCreditCard;
            this.siteIdOverride = siteIdOverride;
        }

        public String getSiteIdOverride() {
            return siteIdOverride;
        }

        public boolean isIncludeCreditCard() {
            return includeCreditCard;
        }
    }

    public static class EmptyMarker {
    }

    /**
     * Creates its single instance on the first getInstance call and returns that same instance on
     * later calls. The private constructor leaves getInstance as the only way to get one.
     */
    public static class SingletonHolder {
        private static SingletonHolder instance;

        public static SingletonHolder getInstance() {
            if (instance == null) {
                instance = new SingletonHolder();
            }
            return instance;
        }

        private SingletonHolder() {
        }
    }

    /**
     * Pairs a client, which may be null, with overrides keyed by XML element name, such as
     * FirstName or HomeLocation, mapped to text values. The map is stored as given, and
     * buildClientXml copies it before removing entries.
     */
    public static class ClientWithOverrides {
        private final Client client;
        private final Map<String, String> overrides;

        public ClientWithOverrides(Client client, Map<String, String> overrides) {
            this.client = client;
            this.overrides = overrides;
        }

        /**
         * A static accessor for the wrapped client. Callers in this file pass the instance itself
         * as the argument.
         */
        static Client readClient(ClientWithOverrides clientWithOverrides) {
            return clientWithOverrides.client;
        }

        public Map<String, String> getOverrides() {
            return overrides;
        }
    }

    /**
     * The class ID array is stored and returned as given, not copied, so changes the caller makes
     * to it show up in any request built afterwards.
     */
    public static class ClassBookingRequest {
        private final Integer[] classIds;
        private final Boolean waitlist;
        private final boolean sendEmail;

        public ClassBookingRequest(Integer[] classIds, Boolean waitlist, boolean sendEmail) {
            this.classIds = classIds;
            this.waitlist = waitlist;
            this.sendEmail = sendEmail;
        }

        public Integer[] getClassIds() {
            return classIds;
        }

        public Boolean getWaitlist() {
            return waitlist;
        }

        public boolean isSendEmail() {
            return sendEmail;
        }
    }

    /**
     * Holds only a start date; buildGetEnrollmentsRequest derives the end date from it. programIds
     * is a comma-separated list, with null or empty meaning no program filter.
     */
    public static class EnrollmentQuery {
        private final Date startDate;
        private final String programIds;

        public EnrollmentQuery(Date startDate, String programIds) {
            this.startDate = startDate;
            this.programIds = programIds;
        }

        /**
         * Returns the same field as getStartDate and is used for the end-date calculation.
         */
        static Date readStartDate(EnrollmentQuery enrollmentQuery) {
            return enrollmentQuery.startDate;
        }

        public Date getStartDate() {
            return startDate;
        }

        public String getProgramIds() {
            return programIds;
        }
    }

    /**
     * Holds the filters for buildGetClassesRequest. descriptionId, classId and programIds are
     * optional, and null leaves each of their elements out. Both dates are required because they
     * are formatted without a null check.
     */
    public static class ClassQuery {

        private final Integer descriptionId;
        private final Integer classId;
        private final boolean includeLocations;
        private final Date startDate;
        private final Date endDate;
        private final String programIds;
        private final boolean hideCancel;

        /**
         * A shorter form with no class ID, locations allowed and no program filter.
         */
        public ClassQuery(Integer classDescriptionId,
                          Date startDate,
                          Date endDate,
                          boolean hideCanceled) {
            this(classDescriptionId, null, true, startDate, endDate, null, hideCanceled);
        }

        public ClassQuery(Integer classDescriptionId,
                          Integer classId,
                          boolean includeLocations,
                          Date startDate,
                          Date endDate,
                          String programIds,
                          boolean hideCanceled) {
            this.descriptionId = classDescriptionId;
            this.classId = classId;
            this.includeLocations = includeLocations;
            this.startDate = startDate;
            this.endDate = endDate;
            this.programIds = programIds;
            this.hideCancel = hideCanceled;
        }

        public Integer getDescriptionId() {
            return descriptionId;
        }

        public Integer getClassId() {
            return classId;
        }

        public Date getEndDate() {
            return endDate;
        }

        public String getProgramIds() {
            return programIds;
        }

        public Date getStartDate() {
            return startDate;
        }

        public boolean isHideCancel() {
            return hideCancel;
        }

        public boolean isIncludeLocations() {
            return includeLocations;
        }
    }

    /**
     * Start and end dates, sent as yyyy-MM-dd. Both must be non-null when the request is built.
     */
    public static class DateRangeQuery {
        private final Date startDate;
        private final Date endDate;

        public DateRangeQuery(Date startDate, Date endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public Date getStartDate() {
            return startDate;
        }

        public Date getEndDate() {
            return endDate;
        }
    }

    /**
     * All three values must be non-null when buildGetClassSchedulesRequest reads them, because the
     * dates are formatted and the ID is turned into text.
     */
    public static class ClassScheduleQuery {
        private final Integer classScheduleId;
        private final Date startDate;
        private final Date endDate;

        public ClassScheduleQuery(Integer classScheduleId, Date startDate, Date endDate) {
            this.classScheduleId = classScheduleId;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public Integer getClassScheduleId() {
            return classScheduleId;
        }

        public Date getStartDate() {
            return startDate;
        }

        public Date getEndDate() {
            return endDate;
        }
    }
}
