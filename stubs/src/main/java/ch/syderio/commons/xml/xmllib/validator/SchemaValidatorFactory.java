// Stand-in for the maker's XML library (cannot be had): hands out the validator of a schema.
package ch.syderio.commons.xml.xmllib.validator;

import ch.syderio.commons.xml.xmllib.validator.impl.XmlContainer430Validator;
import ch.syderio.commons.xml.xmllib.validator.impl.XmlSchemaValidator;

public class SchemaValidatorFactory {

    public static ISchemaValidator getSchemaValidator(String pSchemaName) {
        if ("generalContainer_430".equalsIgnoreCase(pSchemaName)) {
            return new XmlContainer430Validator();
        }
        return new XmlSchemaValidator(pSchemaName);
    }

    /** Validates against the schema named in the parsed document. */
    public static ISchemaValidator getSchemaValidator() {
        return new XmlSchemaValidator(null);
    }
}
