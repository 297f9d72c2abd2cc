// Stand-in for freemarker.template.TemplateModel (a value of the template data model).
package entries

interface EntryValue
