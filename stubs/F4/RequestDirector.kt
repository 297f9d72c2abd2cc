// Stands in for Apache HttpClient's RequestDirector (renamed); its execute takes the app's own HttpContext type
package F4

interface RequestDirector
