/*
 * Describes a company for XML output: its tax identifiers, its full name, one organization unit
 * and a physical address. Elements are written in the order set by @Order, not in the order the
 * fields are declared. The getters and setters wrap public fields, so both routes read and change
 * the same state.
 */
package daldenor.udaje.schema.v2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements={"Dic", "Ico", "IcDph", "CorporateBodyFullName", "OrganizationUnit", "PhysicalAddress"})
public class CorporateBodyCType
    extends AbstractXMLModel
{

    public String getCorporateBodyFullName()
    {
        return corporateBodyFullName;
    }

    public String getDic()
    {
        return dic;
    }

    public String getIcDph()
    {
        return icDph;
    }

    public String getIco()
    {
        return ico;
    }

    public OrganizationUnitCType getOrganizationUnit()
    {
        return organizationUnit;
    }

    public PhysicalAddressCType getPhysicalAddress()
    {
        return physicalAddress;
    }

    public void setCorporateBodyFullName(String corporateBodyFullName)
    {
        this.corporateBodyFullName = corporateBodyFullName;
    }

    public void setDic(String dic)
    {
        this.dic = dic;
    }

    public void setIcDph(String icDph)
    {
        this.icDph = icDph;
    }

    public void setIco(String ico)
    {
        this.ico = ico;
    }

    public void setOrganizationUnit(OrganizationUnitCType organizationUnit)
    {
        this.organizationUnit = organizationUnit;
    }

    public void setPhysicalAddress(PhysicalAddressCType physicalAddress)
    {
        this.physicalAddress = physicalAddress;
    }

    // IdentityData does not override this, so neither type asks for a signature.
    @Override
    public boolean isRequireSignature()
    {
        return false;
    }

    // Dic, CorporateBodyFullName, OrganizationUnit and PhysicalAddress are required. Simple
    // rejects a document that lacks any of them and fails when writing any of them as null. Ico
    // and IcDph may be absent.
    @Element(name="Dic", required=true)
    public String dic;
    @Element(name="Ico", required=false)
    public String ico;
    @Element(name="IcDph", required=false)
    public String icDph;
    @Element(name="CorporateBodyFullName", required=true)
    public String corporateBodyFullName;
    @Element(name="OrganizationUnit", required=true)
    public OrganizationUnitCType organizationUnit;
    @Element(name="PhysicalAddress", required=true)
    public PhysicalAddressCType physicalAddress;
}
