// Stand-in for the base library at.generalsolutions.baselibrary: thrown when a DAO holds no value.
package at.generalsolutions.baselibrary.dao

class DaoEmptyException(message: String) : Exception(message)
